package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Stands for a delegate and tells its observers, with {@link #selfRef()}, when it changes.
 *
 * @param <T> type of the delegate
 * @param <L> type its observers are told of
 */
public abstract class DelegatingObservable<T, L> implements SlideSetObserver<L>, Disposable {
    private final ObserverList<L> observers = new ObserverList<L>();
    private final T delegate;

    protected DelegatingObservable(T defaultValue) {
        delegate = defaultValue;
    }

    protected T getDelegate() {
        return delegate;
    }

    public void addObserver(SlideSetObserver<L> observer) {
        observers.add(observer);
    }

    public void removeObserver(SlideSetObserver<L> observer) {
        observers.remove(observer);
    }

    public void onChanged(L source) {
        update();
    }

    @SuppressWarnings("unchecked")
    protected void update() {
        observers.fire((L) selfRef());
    }

    /**
     * @return what the observers are told of
     */
    protected abstract Object selfRef();

    public void destroy() {
        observers.destroy();
    }
}
