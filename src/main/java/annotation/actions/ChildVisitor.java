package annotation.actions;

/**
 * A part of an image view's component that shares its state with collaborating viewers.
 */
public interface ChildVisitor {
}
