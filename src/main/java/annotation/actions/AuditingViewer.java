/*
 * Records an audit entry whenever the media item shown in an image view changes, but only if the
 * viewer context supplies a real audit API. The viewer resolves a wrapping component only when
 * that API is not the NO_AUDIT_API sentinel. The component builds one watcher per image view,
 * which observes the view's media set item and also audits the item already shown. Every audit
 * goes through auditMediaSwitch, which skips the EMPTY item and turns audit failures into warnings
 * on that view's event bus.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApi;
import com.quatetix.mscope.media.comm.client.service.audit.AuditApiException;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentContract;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.StateProvider;
import com.quatetix.mscope.viewer.component.WrappingComponent;

class AuditingViewer extends ComponentView {
  /**
   * Resolved once from the viewer context at construction and shared by all watchers built for
   * this viewer.
   */
  private final AuditApi auditApi;

  AuditingViewer(
    ViewerContext context, ComponentContainer parentContainer
  ) {
    super(context, parentContainer);
    auditApi = AuditSupport.auditApiFor(context);
  }

  protected ComponentResolver resolveState(WindowContext appContext) {
    // With no audit API, no wrapping component is resolved, so no watcher is built and nothing is
    // audited for this viewer.
    return auditApi != AuditApi.NO_AUDIT_API ? new AuditedViewFactory(appContext, this) : ComponentResolver.NO_COMPONENT;
  }

  private class AuditedViewFactory extends WrappingComponent {
    private AuditedViewFactory(
      ContextKey contextId, StateProvider parent
    ) {
      super(contextId, parent);
    }

    @Override
    protected NoOpState buildState(final ImageViewContext viewContext) {
      return new MediaSwitchWatcher(viewContext, this);
    }

    private class MediaSwitchWatcher extends ModelledComponent {
      private MediaSwitchWatcher(
        final ImageViewContext viewContext, ComponentContract parent
      ) {
        super(viewContext, parent);
        register(
          CommandFactory.observe(
            viewContext.getMediaSetItem(),
            new ValueListener<MediaSetItem>() {
              @Override
              public void valueChanged(Observable2<MediaSetItem> i, MediaSetItem value) {
                auditMediaSwitch(value, viewContext.getEventBus());
              }
            }
          )
        );
        // Audits the item already shown when the watcher is created; the listener registered above
        // handles later switches.
        auditMediaSwitch(viewContext.getMediaSetItem().get(), viewContext.getEventBus());
      }
    }
  }

  private void auditMediaSwitch(MediaSetItem value, EventBus eventBus) {
    // EMPTY is compared by identity, and no audit is recorded for it.
    if (value == MediaSetItem.EMPTY) {
      return;
    }
    try {
      auditApi.recordMediaEventAudit(value.getRequest().getMediaId(), "media", 1);
    } catch (AuditApiException ex) {
      // A failed audit does not interrupt viewing; it only appears as a warning on the view's
      // event bus.
      eventBus.warn("audit", "Could not create audit entry for media switch: " + ex.getMessage());
    }
  }

}
