package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of one source, told in the order they were added.
 *
 * @param <T> type of the source
 */
public class ObserverList<T> implements Disposable {
    private final List<SlideSetObserver<T>> observers = new CopyOnWriteArrayList<SlideSetObserver<T>>();

    public void add(SlideSetObserver<T> observer) {
        observers.add(observer);
    }

    public void remove(SlideSetObserver<T> observer) {
        observers.remove(observer);
    }

    /**
     * Tells every observer that the source changed.
     */
    public void fire(T source) {
        for (SlideSetObserver<T> observer : observers) {
            observer.onChanged(source);
        }
    }

    public void destroy() {
        observers.clear();
    }
}
