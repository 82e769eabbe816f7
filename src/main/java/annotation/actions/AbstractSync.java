package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * The base of the parts of a component that share its state with collaborating viewers: it tells its
 * observers when the state it shares changes.
 */
public abstract class AbstractSync implements Disposable {

    private final ObserverList<AbstractSync> observers = new ObserverList<AbstractSync>();

    public void addObserver(SlideSetObserver<AbstractSync> observer) {
        observers.add(observer);
    }

    public void removeObserver(SlideSetObserver<AbstractSync> observer) {
        observers.remove(observer);
    }

    /** Tells the observers that the shared state changed. */
    protected void notifyChanged() {
        observers.fire(this);
    }

    public void destroy() {
        observers.destroy();
    }
}
