package annotation.actions;

import com.quatetix.mscope.common.StateCallback;

/**
 * A value binding that tells whether it takes the values of an input slot and whom it tells of its changes.
 *
 * @param <R> type of the resolver
 * @param <TI> type of the values accepted
 * @param <TO> type of the values given
 */
public interface ObservableBinding<R, TI, TO extends TI> extends ValueBinding<R, TI, TO> {
    boolean accepts(Slot<TI> input);

    void subscribe(StateCallback<R, ? super TO> sub);
}
