package base;

import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;

/**
 * The base of filters whose result may change: their observers are told when it does ({@link #fireUpdate}).
 *
 * @param <T> what the observers are told of
 */
public abstract class AbstractFilter<T> implements Disposable {

    private final ObserverList<T> observers = new ObserverList<T>();

    public void register(SlideSetObserver<T> observer) {
        observers.add(observer);
    }

    public void unregister(SlideSetObserver<T> observer) {
        observers.remove(observer);
    }

    protected void fireUpdate(T changed) {
        observers.fire(changed);
    }

    public void destroy() {
        observers.destroy();
    }
}
