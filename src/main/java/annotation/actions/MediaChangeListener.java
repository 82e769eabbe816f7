package annotation.actions;

/**
 * Refreshes the layer when the image position changes.
 */
class MediaChangeListener implements ValueListener<ImagePosition> {
  final AnnotationLayer owner;

  MediaChangeListener(AnnotationLayer owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(Observable2<ImagePosition> observableValue,
    ImagePosition mediaKey) {
    owner.refresh();
  }
}
