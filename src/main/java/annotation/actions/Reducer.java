package annotation.actions;

/**
 * Combines the results of every step of a chain into one.
 */
public interface Reducer<T> extends ResultCombiner<T> {
}
