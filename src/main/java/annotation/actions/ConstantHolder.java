/*
 * Binding whose input and output types are equal and which holds a fixed value passed to its
 * constructor.
 */
package annotation.actions;

public class ConstantHolder<R, T> extends FixedValueFilter<R, T, T> implements SimpleBinding<R, T> {

    public ConstantHolder(final T value) {
        super(value);
    }
}
