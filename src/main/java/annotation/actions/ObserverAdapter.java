package annotation.actions;

import javax.swing.SwingUtilities;

/**
 * Value listener and observer for views: hands each change on to {@link #onValueChanged} or
 * {@link #onEvent} on the Swing event thread.
 *
 * @param <T> type of the value or source
 */
public abstract class ObserverAdapter<T> implements ValueListener<T>, SlideSetObserver<T> {

    public final void valueChanged(final Observable2<T> source, final T value) {
        runOnEventThread(new Runnable() {
            public void run() {
                onValueChanged(source, value);
            }
        });
    }

    public final void onChanged(final T source) {
        runOnEventThread(new Runnable() {
            public void run() {
                onEvent(source);
            }
        });
    }

    /**
     * Called on the Swing event thread when the observed value changed.
     */
    protected void onValueChanged(Observable2<T> source, T value) {
    }

    /**
     * Called on the Swing event thread when the observed source changed.
     */
    protected void onEvent(T source) {
    }

    private static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
