/*
 * An action whose enabled state also depends on an observed boolean. The constructor wraps the
 * observable in an EnabledBinding, appends it after the given conditions, and keeps it so that
 * destroy can unhook its listener before the base action is torn down.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.AbstractAction;
import annotation.actions.ActionHandler;
import annotation.actions.ActionCondition;
import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Enabling action that can be enabled/disabled based on an external observable condition.
 */
public class ExportEnablingAction<A extends Enum<A>> extends AbstractAction<A> {

	private final EnabledBinding binding;

	public ExportEnablingAction(ActionKey<A> id, ActionHandler factory,
			Observable2<Boolean> enabled, ActionCondition... conditions) {
		this(id, factory, new EnabledBinding(enabled), conditions);
	}

	private ExportEnablingAction(ActionKey<A> id, ActionHandler factory, EnabledBinding binding,
			ActionCondition... conditions) {
		super(id, factory, withBinding(conditions, binding));
		this.binding = binding;
	}

	/** The conditions and the binding: the action is enabled while the observed value is true too. */
	private static ActionCondition[] withBinding(ActionCondition[] conditions, EnabledBinding binding) {
		// With no conditions passed, the array has a single slot, which holds just the binding.
		ActionCondition[] all = java.util.Arrays.copyOf(conditions, conditions.length + 1);
		all[conditions.length] = binding;
		return all;
	}

	@Override public void destroy() {
		try {
			binding.destroy();
		} finally {
			super.destroy();
		}
	}

	private static class EnabledBinding extends ConditionObserver {
		private final Observable2<Boolean> condition;

		private EnabledBinding(Observable2<Boolean> condition) {
			this.condition = condition;
			// The listener field's initializer runs before this constructor body, so listener is
			// already set here.
			condition.addListener(listener);
		}

		@Override public void destroy() {
			try {
				condition.removeListener(listener);
				// Cleared after removal so the binding no longer holds its listener.
				listener = null;
			} finally {
				super.destroy();
			}
		}

		protected boolean evaluate(ActionKey event, String previousValue) {
			// Ignores the event and the previous value; the result is the observed value at the
			// time of evaluation.
			return condition.get();
		}

		private ValueListener<Boolean> listener = new ValueListener<Boolean>() {
			@Override
			public void valueChanged(Observable2<Boolean> observable, Boolean value) {
				// Any change of the observed value asks the base observer to evaluate again.
				notifyChanged();
			}
		};
	}
}
