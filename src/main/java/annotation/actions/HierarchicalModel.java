package annotation.actions;

import java.util.List;

/**
 * A model of nodes in a tree, whose listeners hear of its changes.
 *
 * @param <N> type of the nodes
 * @param <L> type of the listeners
 */
public interface HierarchicalModel<N, L> {

    List<N> getChildren(N node);

    /** The parent of the node, or null for the root. */
    N getNext(N node);

    /** The root. */
    N getFirstNode();

    void addListener(L listener);

    void removeListener(L listener);
}
