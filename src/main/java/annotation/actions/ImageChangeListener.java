/*
 * Forwards each ImageRequest change notification to its owning AnnotationLayer as a refresh.
 */
package annotation.actions;

import com.quatetix.mscope.imaging.util.ImageRequest;

/**
 * Refreshes the layer when the image request changes.
 */
class ImageChangeListener implements ValueListener<ImageRequest> {
  final AnnotationLayer owner;

  ImageChangeListener(AnnotationLayer owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(Observable2<ImageRequest> observableValue, ImageRequest token) {
    // Both the source and the new request are ignored.
    owner.refresh();
  }
}
