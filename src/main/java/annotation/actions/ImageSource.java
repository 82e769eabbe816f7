package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * A source of rendered images and the data that describes them; listeners learn of each new image.
 *
 * @param <T> the data describing an image
 */
public interface ImageSource<T> {

    /** Takes an image and the data describing it. */
    interface Observer2<T> {
        void accept(BufferedImage image, T data);
    }

    /** A source of one fixed image description and no image. */
    class Constant<T> implements ImageSource<T> {
        private final T data;

        public Constant(T data) {
            this.data = data;
        }

        public void addListener(ImageSourceListener<T> listener) {
        }

        public void removeListener(ImageSourceListener<T> listener) {
        }

        public void requestImage(ImageRequest.ImageCallback callback) {
        }

        public void requestSizedImage(Observer2<? super T> observer) {
        }

        public T getCurrentImage() {
            return data;
        }

        public boolean isReady() {
            return true;
        }
    }

    void addListener(ImageSourceListener<T> listener);

    void removeListener(ImageSourceListener<T> listener);

    /** Hands the current image to the callback, if there is one. */
    void requestImage(ImageRequest.ImageCallback callback);

    /** Hands the current image and its description to the observer, if there is one. */
    void requestSizedImage(Observer2<? super T> observer);

    /** The description of the current image. */
    T getCurrentImage();

    /** Whether an image is ready. */
    boolean isReady();
}
