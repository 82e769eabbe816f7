/*
 * Defines a per-view component state on top of Overlay, Lifecycle and Resettable. It resolves
 * actions, looks up child overlays, and receives media set, request, slide and lifecycle calls.
 * NO_COMPONENT is a shared do-nothing instance: it answers ViewerListener.NONE and Overlay.EMPTY,
 * reports the same fixed key and name as Component2.NONE, and ignores every other call.
 * WrappingComponent compares states against it by reference to decide whether to wrap them.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ActionCondition;
import actions.ActionSpec;
import annotation.actions.ImageSource2;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

public interface NoOpState extends Overlay, Lifecycle, Resettable {

  NoOpState NO_COMPONENT = new NoOpState() {

    @Override
    public ViewerListener resolveAction(final ImageSource2 actionContext) {
      return ViewerListener.NONE;
    }

    @Override
    public Overlay getChild(final ActionSpec child) {
      return Overlay.EMPTY;
    }

    @Override
    public Overlay findChild(final String key, final ActionCondition searchAction) {
      return Overlay.EMPTY;
    }

    @Override
    public void setMediaSet(final MediaSetItem mediaset) {
    }

    @Override
    public void handleRequest(final MediaRequest options) {
    }

    @Override
    public void setSlideDescription(final DisplayedSlideDescription slide, final MediaSetItem mediaset) {
    }

    @Override
    public void attach() {
    }

    @Override
    public void stop() {
    }

    @Override
    public String getKey() {
      return "nocomponent";
    }

    @Override
    public String getDisplayName() {
      return "No component";
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
    }

  };

  ViewerListener resolveAction(ImageSource2 actionContext);

  Overlay getChild(ActionSpec child);

  Overlay findChild(String key, ActionCondition searchAction);

}
