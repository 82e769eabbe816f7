/*
 * Assembles the status area. It provides three status texts (pointer position, magnification and
 * rotation, latest message), registers the slide content, and adds an error-dialog notifier
 * parented to the main window. For each window it resolves a SlideLayer, and for each image view
 * that layer builds a SlideItemLayer. The SlideItemLayer adds the extraction-region overlay and,
 * when the derived-image warning setting is on, a DerivedImageWarning driven by a SlideEditedFlag.
 * onDestroy destroys the three status texts directly.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.AbstractCompositeComponent;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.ViewerListener;
import com.quatetix.mscope.viewer.component.WrappingComponent;

import java.awt.Container;

public class StatusView extends ComponentView {
    private final MousePositionText positionText;
    private final MessageStatusText messageText;
    private final MagnificationRotationText magnificationText;
    private final boolean useAlternateLayout;

    StatusView(ViewerContext ctx, ComponentContainer parent) {
        super(ctx, parent);

        // Read once when the view is built and used by every SlideItemLayer it later creates.
        useAlternateLayout = ctx.getSettings().isDerivedImageWarningEnabled();

        positionText = new MousePositionText(ctx.getDisplayCallback(), ctx.getImageData());
        messageText = new MessageStatusText(ctx.getViewerEvents());
        magnificationText = new MagnificationRotationText(ctx.getImageData());

        register(ctx.addStatus("mouse", positionText));
        register(ctx.addStatus("magnification", magnificationText));
        register(ctx.addStatus("messages", messageText));
        register(ctx.addSlideContent("imageAcquisition", ctx.getSlideContent()));

        // Error dialogs are parented to the application's main window rather than to this view.
        Container alertParent = ViewerApplication.getInstance().getMainWindow();
        register(new ErrorMessageNotifier(ctx.getViewerEvents(), alertParent));
    }

    protected void onDestroy() {
        messageText.destroy();
        magnificationText.destroy();
        positionText.destroy();
    }

    protected ComponentResolver resolveState(WindowContext ctx) {
        return new SlideLayer(ctx);
    }

    private class SlideLayer extends WrappingComponent {
        private SlideLayer(WindowContext ctx) {
            super(ctx, StatusView.this);
        }

        @Override
        protected NoOpState buildState(final ImageViewContext ctx) {
            return new SlideItemLayer(ctx);
        }

        private class SlideItemLayer extends ModelledComponent {
            private final ClipRequest slideItem;

            private SlideItemLayer(ImageViewContext ctx) {
                super(ctx, SlideLayer.this);

                slideItem = register(new ExtractionRegionOverlay(ctx.getSlideDescription()));

                Observable2<Boolean> slideEdited = register(new SlideEditedFlag(ctx.getImageData(), ctx.getSlideDescription()));

                if(useAlternateLayout) {
                    // The banner gets the edited flag rather than the plain derived bit, so a
                    // rotated or translucent view also shows the warning.
                    ClipRequest warning = register(new DerivedImageWarning(slideEdited, ctx.getDisplayCallback()));
                    register(ctx.addClipRequest(warning));
                }

                register(ctx.addClipRequest(slideItem));
            }


            @Override
            protected ViewerListener createViewer(ImageSource2 parent) {
                // The viewer for a parent image source wraps the same extraction overlay, added to
                // that parent, in an anonymous composite.
                return new AbstractCompositeComponent(new Overlay[]{parent.addClipRequest(slideItem)}) { };
            }
        }
    }
}
