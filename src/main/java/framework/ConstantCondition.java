package framework;

import annotation.actions.ConditionObserver;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * A condition fixed for good: the actions it guards are on, or off, for good.
 */
public class ConstantCondition extends ConditionObserver {
    private final boolean enabled;

    public ConstantCondition(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !enabled;
    }
}
