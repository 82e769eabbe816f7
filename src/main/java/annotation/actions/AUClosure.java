/*
 * Chain node built with a null argument whose self returns the inherited link field.
 */
package annotation.actions;

final class AUClosure extends ChainNode {
    AUClosure() {
        super(null);
    }

    public ChainNode self() {
        return link;
    }
}
