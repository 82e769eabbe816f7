package framework;

import annotation.actions.ConditionObserver;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * A condition that is met, or not, for good.
 */
public class ConstantCondition extends ConditionObserver {
    private final boolean met;

    public ConstantCondition(boolean met) {
        this.met = met;
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return met;
    }
}
