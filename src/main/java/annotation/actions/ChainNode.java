package annotation.actions;

/**
 * A node of a chain, linked to the node after it (null at the end).
 */
class ChainNode {
    final ChainNode link;

    ChainNode(final ChainNode link) {
        this.link = link;
    }
}
