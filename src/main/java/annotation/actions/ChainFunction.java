package annotation.actions;

/**
 * The work one element of a chain does.
 *
 * @param <T> the result
 * @param <E> the element
 */
public interface ChainFunction<T, E> {

    T apply(E element) throws Exception;
}
