/*
 * Terminal chain node built with a null link, which self returns.
 */
package annotation.actions;

final class ChainEndNode extends ChainNode {
    ChainEndNode() {
        super(null);
    }

    public ChainNode self() {
        return link;
    }
}
