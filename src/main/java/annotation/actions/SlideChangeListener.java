/*
 * Reloads the owning annotation layer whenever the displayed slide changes, ignoring both the
 * observable and the new value passed in.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Listens for slide changes and reloads the layer.
 */
class SlideChangeListener implements ValueListener<DisplayedSlideDescription> {
  final AnnotationLayer owner;

  SlideChangeListener(AnnotationLayer owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(Observable2<DisplayedSlideDescription> observableValue,
    DisplayedSlideDescription displayedSlideDescription) {
    AnnotationLayer.reload(owner);
  }
}
