package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An image source that tells its listeners of each new image description.
 */
public abstract class AbstractImageSource<T> implements ImageSource<T>, Disposable {

    private final List<ImageSourceListener<T>> listeners = new CopyOnWriteArrayList<ImageSourceListener<T>>();

    public void addListener(ImageSourceListener<T> listener) {
        listeners.add(listener);
    }

    public void removeListener(ImageSourceListener<T> listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners of a new image. */
    protected void updateImage(T image) {
        for (ImageSourceListener<T> listener : listeners) {
            listener.imageChanged(this, image);
        }
    }

    public void destroy() {
        listeners.clear();
    }
}
