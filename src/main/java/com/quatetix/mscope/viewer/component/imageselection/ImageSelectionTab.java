package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.MessageBundle;
import annotation.actions.Observable2;
import annotation.actions.SubImageOptionBase;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Option entry for image selection, enabled for slides with more than one image.
 */
class ImageSelectionTab extends SubImageOptionBase {

  /** Observed description of the displayed slide. */
  private final Observable2<DisplayedSlideDescription> slides;

  /**
   * Constructs a new instance for given slides.
   */
  ImageSelectionTab(Observable2<DisplayedSlideDescription> slides) {
    super("imageSelection", MessageBundle.getString("view.imageselection.label.imageselection"));
    this.slides = slides;
    slides.addListener(listener);
    updateVisibility(slides.get());
  }

  @Override
  public void destroy() {
    try {
      slides.removeListener(listener);
      listener = null;
    } finally {
      super.destroy();
    }
  }

  /** Updates visibility to a sensible value based on given slides. */
  private void updateVisibility(DisplayedSlideDescription description) {
    setSelected(description == DisplayedSlideDescription.NONE
        || description.getSlideModel().getGeometry().getGroups().size() > 1);
  }

  /** Listens for slide changes. */
  private ValueListener<DisplayedSlideDescription> listener =
      new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable,
            DisplayedSlideDescription value) {
          updateVisibility(value);
        }
      };

}
