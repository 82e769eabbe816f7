/*
 * A sub-image option for the slide description that is enabled only while the current slide's
 * description is non-empty. It listens to the slide description observable and calls notifyChanged
 * on every change, so the enabled state can be checked again. TOOL is a standalone option with the
 * same id and label, which NoAttributesView registers without any observable.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.SubImageOption;
import annotation.actions.SubImageOptionBase;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class SlideDescriptionView extends SubImageOptionBase {

  public static final SubImageOption TOOL =
      new SubImageOptionBase("slideDescription", MessageBundle.getString("attribute.mscope.media.description"));

  private final Observable2<DisplayedSlideDescription> slideDescription;

  SlideDescriptionView(Observable2<DisplayedSlideDescription> slideDescription) {
    super("slideDescription",
        MessageBundle.getString("attribute.mscope.media.description"),
        MessageBundle.getString("attribute.mscope.media.description"));

    this.slideDescription = slideDescription;
    // Field initializers run before this constructor's body, so slideListener is already set when
    // it is added here.
    slideDescription.addListener(slideListener);
  }

  @Override
  public void destroy() {
    try {
      slideDescription.removeListener(slideListener);
      // Nulled only after removal, so the same instance that was added is the one removed.
      slideListener = null;
    } finally {
      super.destroy();
    }
  }

  @Override
  public boolean isEnabled() {
    // The description is read on every call. An empty description disables the option even when
    // the base class would enable it.
    return !StringUtils2.isEmpty(slideDescription.get().getSlideModel().getSlide().getDescription())
            && super.isEnabled();
  }

  private ValueListener<DisplayedSlideDescription> slideListener =
      new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable,
                             DisplayedSlideDescription value) {
          // The value passed in is ignored; isEnabled reads the observable itself.
          notifyChanged();
        }
      };
}
