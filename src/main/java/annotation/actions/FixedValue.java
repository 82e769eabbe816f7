/*
 * Binds a constant set at construction; reads ignore the resolver and writes are discarded.
 */
package annotation.actions;

// a value that's always the same
public class FixedValue<R, TI, TO extends TI> implements ValueBinding<R, TI, TO> {

    private final TO value;

    public FixedValue(final TO value) {
        this.value = value;
    }

    /**
     * A null resolver works too, since it is never read.
     */
    public TO getValue(final R resolver) {
        return value;
    }

    public void acceptValue(final TI value) {
        //nothing
    }
}
