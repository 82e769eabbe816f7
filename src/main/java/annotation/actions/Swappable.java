package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Stands for a node that can be swapped for another one; without one it stands for its base node.
 *
 * @param <T> type of the nodes
 */
public interface Swappable<T> extends Disposable {

    /** The swappable as a node. */
    T self();

    void swap(T node);

    /** Stands for the base node again; answers the node swapped in before. */
    T restoreBase();

    T active();
}
