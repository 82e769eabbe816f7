/*
 * Model function that forwards isVisible to a swapped-in node or, when none is set, to a fixed
 * base node. It re-fires changes from the swapped-in node as changes of its own.
 */
package annotation.actions;

import base.ObservableBase;

// delegates to a swapped-in node, or to the base node when none is set
public class SwappableNode<I, O> extends ObservableBase<ModelFunction<I, O>> implements Swappable<ModelFunction<I, O>>, ModelFunction<I, O> {

    private final ModelFunction<I, O> base;
    private ModelFunction<I, O> current = null;
    /**
     * Registered only on a swapped-in node. Each change it sees is re-fired with this wrapper as
     * the source.
     */
    private SlideSetObserver<ModelFunction<I, O>> listener = new SlideSetObserver<ModelFunction<I, O>>() {
        public void onChanged(final ModelFunction<I, O> node) {
            fireChanged(SwappableNode.this);
        }
    };

    public SwappableNode(final ModelFunction<I, O> base) {
        this.base = base;
    }

    /**
     * Returns to the base and drops the listener reference.
     */
    public void destroy() {
        restoreBase();
        listener = null;
    }

    // delegate to the active node
    public O isVisible(final I in) {
        return active().isVisible(in);
    }

    public ModelFunction<I, O> self() {
        return this;
    }

    /**
     * Swapping first restores the base, which unregisters the listener from the old node. Passing
     * null just returns to the base.
     */
    public void swap(final ModelFunction<I, O> node) {
        restoreBase();
        if (node != null) {
            current = node;
            current.register(listener);
        }
    }

    public ModelFunction<I, O> restoreBase() {
        // Unregisters from whatever is active, which is the base when nothing was swapped in. It
        // returns the node that was swapped in, or null.
        active().unregister(listener);
        final ModelFunction<I, O> now = current;
        current = null;
        return now;
    }

    public ModelFunction<I, O> active() {
        final ModelFunction<I, O> next = current;
        return (next != null) ? next : base;
    }
}
