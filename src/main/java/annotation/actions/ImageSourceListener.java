package annotation.actions;

/**
 * Told when an image source has a new image.
 */
public interface ImageSourceListener<T> {

    void imageChanged(ImageSource<T> source, T newImage);
}
