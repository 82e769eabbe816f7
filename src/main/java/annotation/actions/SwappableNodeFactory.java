/*
 * Factory that builds a fresh SwappableNode on each call. Every node it creates starts out
 * delegating to the same shared base node.
 */
package annotation.actions;

public class SwappableNodeFactory<I, O> implements SwappableFactory<ModelFunction<I, O>, SwappableNode<I, O>> {

    private final ModelFunction<I, O> baseNode;

    public SwappableNodeFactory(final ModelFunction<I, O> baseNode) {
        this.baseNode = baseNode;
    }

    // creates a swappable node over the base node
    public SwappableNode<I, O> newNode() {
        return new SwappableNode<I, O>(baseNode);
    }

    public ModelFunction<I, O> baseNode() {
        return baseNode;
    }
}
