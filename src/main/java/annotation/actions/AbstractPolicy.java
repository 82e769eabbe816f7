package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * The base of initial view policies: it tells its observers when the policy changes (becomes available, ...).
 *
 * @param <T> type of the policy
 */
public abstract class AbstractPolicy<T> implements Disposable {
    private final ObserverList<T> observers = new ObserverList<T>();

    public void addObserver(SlideSetObserver<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(SlideSetObserver<T> observer) {
        observers.remove(observer);
    }

    protected void fireChanged(T policy) {
        observers.fire(policy);
    }

    public void destroy() {
        observers.destroy();
    }
}
