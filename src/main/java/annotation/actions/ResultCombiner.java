package annotation.actions;

/**
 * Combines the result of a step of a chain with the result so far.
 */
public interface ResultCombiner<R> {

    R combine(R first, R second);
}
