package annotation.actions;

/**
 * A value that is compared by its contents ({@code equals} and {@code hashCode}): a value of a structure, a list of
 * them.
 */
public interface Item {
}
