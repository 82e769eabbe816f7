package annotation.actions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;

/**
 * A stage of image production: it turns each image description published to it into the description of its
 * output image, and tells its listeners.
 *
 * @param <I> the description taken
 * @param <O> the description of the output image
 */
public abstract class ImageStage<I, O> implements ImageSource<O> {
    private final List<ImageSourceListener<O>> listeners = new CopyOnWriteArrayList<ImageSourceListener<O>>();
    private volatile O current;

    protected ImageStage(O initial) {
        this.current = initial;
    }

    protected abstract O transform(I source);

    /** The output image, or null while there is none. */
    protected abstract ImageBuffer<O> getOutput();

    /** Held while the output image is read: it is not replaced or drawn meanwhile. */
    protected abstract Lock getReadLock();

    /** Makes the description of the new output image and tells the listeners. */
    protected void publish(I source) {
        O image = transform(source);
        current = image;
        for (ImageSourceListener<O> listener : listeners) {
            listener.imageChanged(this, image);
        }
    }

    public void addListener(ImageSourceListener<O> listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageSourceListener<O> listener) {
        listeners.remove(listener);
    }

    public void requestImage(ImageRequest.ImageCallback callback) {
        getReadLock().lock();
        try {
            ImageBuffer<O> output = getOutput();
            if (output != null) {
                callback.accept(output.getImage());
            }
        } finally {
            getReadLock().unlock();
        }
    }

    public void requestSizedImage(Observer2<? super O> observer) {
        getReadLock().lock();
        try {
            ImageBuffer<O> output = getOutput();
            if (output != null) {
                observer.accept(output.getImage(), output.getData());
            }
        } finally {
            getReadLock().unlock();
        }
    }

    public O getCurrentImage() {
        return current;
    }

    public boolean isReady() {
        return getOutput() != null;
    }

    public void destroy() {
        listeners.clear();
    }
}
