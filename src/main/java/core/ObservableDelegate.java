package core;

import annotation.actions.AbstractObservable;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.util.EqualityUtils;

/**
 * An observable value that shows the value of a source that can be replaced; without a source
 * it shows its initial value. Listeners hear each change of the value shown.
 *
 * @param <T> type of the value
 */
public class ObservableDelegate<T> extends AbstractObservable<T> {
    private final T initial;
    private Observable2<T> source;
    private T shown;
    private final ValueListener<T> sourceListener = new ValueListener<T>() {
        public void valueChanged(Observable2<T> changed, T value) {
            update();
        }
    };

    public ObservableDelegate(T initial) {
        this.initial = initial;
        this.shown = initial;
    }

    public synchronized T get() {
        return source != null ? source.get() : initial;
    }

    /**
     * Shows the value of the source from now on.
     */
    public void setSource(Observable2<T> newSource) {
        synchronized (this) {
            if (source != null) {
                source.removeListener(sourceListener);
            }
            source = newSource;
            source.addListener(sourceListener);
        }
        update();
    }

    /**
     * Shows the initial value again.
     */
    public void clearSource() {
        synchronized (this) {
            if (source != null) {
                source.removeListener(sourceListener);
            }
            source = null;
        }
        update();
    }

    private void update() {
        T value = get();
        boolean changed;
        synchronized (this) {
            changed = !EqualityUtils.areEqual(shown, value);
            shown = value;
        }
        if (changed) {
            notifyChanged();
        }
    }

    @Override
    public void destroy() {
        synchronized (this) {
            if (source != null) {
                source.removeListener(sourceListener);
            }
            source = null;
        }
        super.destroy();
    }
}
