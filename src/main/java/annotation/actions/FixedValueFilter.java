/*
 * Binding that holds a constant and reacts neither to input nor to subscribers.
 */
package annotation.actions;

import com.quatetix.mscope.common.StateCallback;

public class FixedValueFilter<R, TI, TO extends TI> extends FixedValue<R, TI, TO> implements ObservableBinding<R, TI, TO> {

    public FixedValueFilter(final TO value) {
        super(value);
    }

    /**
     * Returns false for every slot, so no input is accepted.
     */
    public boolean accepts(final Slot<TI> input) {
        return false;
    }

    /**
     * Subscribers are dropped without being stored, so none is ever called back.
     */
    public void subscribe(final StateCallback<R, ? super TO> sub) {
        //nothing
    }
}
