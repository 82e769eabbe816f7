package annotation.actions;

/**
 * A value read through a resolver and written back from an input.
 *
 * @param <R> type of the resolver
 * @param <TI> type of the values accepted
 * @param <TO> type of the values given
 */
public interface ValueBinding<R, TI, TO extends TI> {

    TO getValue(R resolver);

    void acceptValue(TI value);
}
