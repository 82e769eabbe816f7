package annotation.actions;

import com.quatetix.mscope.common.BiCallback;

public class FixedValueFilter<R, TI, TO extends TI> extends FixedValue<R, TI, TO> implements ObservableBinding<R, TI, TO> {

    public FixedValueFilter(final TO value) {
        super(value);
    }

    public boolean accepts(final Slot<TI> input) {
        return false;
    }

    public void subscribe(final BiCallback<R, ? super TO> sub) {
        //nothing
    }
}
