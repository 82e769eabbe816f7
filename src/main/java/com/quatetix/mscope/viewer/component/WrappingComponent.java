/*
 * Base for components that take their id and display name from a StateProvider delegate and get
 * their per-view states from the subclass's buildState. select wraps each real state in a
 * DelegatingState that forwards every call to it. The wrapper hands the state to register when it
 * is created, and to remove on dispose before disposing it. The NO_COMPONENT sentinel passes
 * through unwrapped, so reference checks against it keep working.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ActionCondition;
import actions.ActionSpec;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

public abstract class WrappingComponent<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>>
    extends BaseComponent<EDP, ASDP, MASDP, DSDP, MDSDP>
    implements ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> {
  private final ContextKey displayId;
  private final StateProvider<EDP, ASDP, MASDP, DSDP, MDSDP> delegate;

  protected WrappingComponent(final ContextKey displayId, final StateProvider<EDP, ASDP, MASDP, DSDP, MDSDP> delegate) {
    super();
    this.displayId = displayId;
    this.delegate = delegate;
  }

  @Override
  public NoOpState select(final ImageViewContext context) {
    final NoOpState s = buildState(context);
    // This is a reference comparison: only the shared NO_COMPONENT instance is left unwrapped,
    // since a wrapper would no longer be == to it for callers that test for it.
    if (s != NoOpState.NO_COMPONENT) {
      return new DelegatingState(s);
    } else {
      return NoOpState.NO_COMPONENT;
    }
  }

  @Override
  public String getId() {
    return delegate.getName();
  }

  @Override
  public String getDisplayName() {
    return delegate.getDescription();
  }

  @Override
  public void reset() {
  }

  protected final StateProvider<EDP, ASDP, MASDP, DSDP, MDSDP> getDelegate() {
    return delegate;
  }

  /**
   * It is an inner class, so the register and remove calls act on the enclosing component.
   */
  private class DelegatingState implements NoOpState {
    private final NoOpState wrapped;

    private DelegatingState(final NoOpState wrapped) {
      super();
      this.wrapped = wrapped;
      // Registration happens in the constructor, so every wrapped state that select returns is
      // already registered when the caller receives it.
      register(wrapped);
    }

    @Override
    public ViewerListener resolveAction(final ImageSource2 source) {
      return wrapped.resolveAction(source);
    }

    @Override
    public Overlay findChild(final String name, final ActionCondition condition) {
      return wrapped.findChild(name, condition);
    }

    @Override
    public Overlay getChild(final ActionSpec key) {
      return wrapped.getChild(key);
    }

    @Override
    public String getKey() {
      return wrapped.getKey();
    }

    @Override
    public String getDisplayName() {
      return wrapped.getDisplayName();
    }

    @Override
    public void reset() {
      wrapped.reset();
    }

    @Override
    public void setMediaSet(final MediaSetItem mediaset) {
      wrapped.setMediaSet(mediaset);
    }

    @Override
    public void handleRequest(final MediaRequest options) {
      wrapped.handleRequest(options);
    }

    @Override
    public void setSlideDescription(final DisplayedSlideDescription slide, final MediaSetItem mediaset) {
      wrapped.setSlideDescription(slide, mediaset);
    }

    @Override
    public void attach() {
      wrapped.attach();
    }

    @Override
    public void stop() {
      wrapped.stop();
    }

    @Override
    public void dispose() {
      // The state is removed from the enclosing component before its own dispose runs.
      remove(wrapped);
      wrapped.dispose();
    }

  }

  /**
   * Subclasses return NoOpState.NO_COMPONENT when they have no state for the view; select wraps
   * any other value.
   */
  protected abstract NoOpState buildState(final ImageViewContext context);

}
