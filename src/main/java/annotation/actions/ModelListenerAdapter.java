package annotation.actions;

import javax.swing.SwingUtilities;

/**
 * Model listener for views: hands the changes on to {@link #onModelChanged} on the Swing event thread.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class ModelListenerAdapter<P> implements ModelListener<P> {

    public final void modelChanged(final Model<P> model, final ChangeSet<P> changes) {
        if (!isRelevant(changes)) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            onModelChanged(model, changes);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    onModelChanged(model, changes);
                }
            });
        }
    }

    /**
     * Called on the Swing event thread with the parameters whose values changed.
     */
    /**
     * @return whether the changes concern the listener (checked on the thread that made them)
     */
    protected boolean isRelevant(ChangeSet<P> changes) {
        return true;
    }

    protected abstract void onModelChanged(Model<P> model, ChangeSet<P> changes);
}
