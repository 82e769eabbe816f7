package annotation.actions;

/**
 * The work a chain does with each of its items.
 */
public interface ChainFunction<T, D> {

    T apply(D item) throws Exception;
}
