package annotation.actions;

/**
 * Combines the result of one step of a chain with the result gathered so far.
 */
public interface ResultCombiner<R> {

    R combine(R first, R second);
}
