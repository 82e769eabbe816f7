package annotation.actions;

/**
 * Combines the results of all steps of a chain into one, starting from a neutral value.
 */
public interface Reducer<T> extends ResultCombiner<T> {
}
