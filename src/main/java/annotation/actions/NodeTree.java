package annotation.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The nodes of a tree under a root, each with its parent and its children in order.
 *
 * @param <N> type of the nodes
 */
public class NodeTree<N> {
    private final N root;
    private final Map<N, List<N>> children = new LinkedHashMap<N, List<N>>();
    private final Map<N, N> parents = new LinkedHashMap<N, N>();

    public NodeTree(N root) {
        this.root = root;
    }

    public N getRoot() {
        return root;
    }

    public synchronized void add(N node, N parent) {
        parents.put(node, parent);
        children.computeIfAbsent(parent, p -> new ArrayList<N>()).add(node);
    }

    public synchronized List<N> getChildren(N node) {
        List<N> nodes = children.get(node);
        return nodes != null ? new ArrayList<N>(nodes) : Collections.<N>emptyList();
    }

    /** The parent of the node, or null for the root. */
    public synchronized N getNext(N node) {
        return parents.get(node);
    }

    /** The nodes under the root. */
    public synchronized Iterable<N> getNodes() {
        return new ArrayList<N>(parents.keySet());
    }

    public synchronized void clear() {
        children.clear();
        parents.clear();
    }

    public void dispose() {
        clear();
    }
}
