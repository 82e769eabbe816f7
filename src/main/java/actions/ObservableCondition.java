/*
 * Turns a Boolean observable into a condition that holds whenever the flag is anything but TRUE.
 * Each value change calls notifyChanged, so the guarded actions are re-evaluated.
 */
package actions;

import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * A condition met (the actions it guards off) while an observable flag is not true.
 */
public class ObservableCondition extends ConditionObserver {
	private final Observable2<Boolean> flag;
	private final ValueListener<Boolean> flagListener = new ValueListener<Boolean>() {
		@Override
		public void valueChanged(Observable2<Boolean> source, Boolean value) {
			notifyChanged();
		}
	};

	public ObservableCondition(Observable2<Boolean> flag) {
		this.flag = flag;
		flag.addListener(flagListener);
	}

	@Override
	protected boolean evaluate(ActionKey key, String source) {
		// Comparing with Boolean.TRUE.equals accepts null, so a flag of null counts as not true
		// and the condition holds.
		return !Boolean.TRUE.equals(flag.get());
	}

	@Override
	public void destroy() {
		// Detaches from the flag before the superclass is disposed, so flag changes stop calling
		// notifyChanged.
		flag.removeListener(flagListener);
		super.destroy();
	}
}
