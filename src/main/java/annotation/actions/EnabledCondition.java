package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while the flag is off (the feature is not enabled), which turns the action off.
 */
public class EnabledCondition extends ConditionObserver implements ValueListener<Boolean> {
    private final Observable2<Boolean> enabled;

    public EnabledCondition(Observable2<Boolean> enabled) {
        this.enabled = enabled;
        enabled.addListener(this);
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !Boolean.TRUE.equals(enabled.get());
    }

    public void valueChanged(Observable2<Boolean> source, Boolean value) {
        notifyChanged();
    }

    @Override
    public void destroy() {
        enabled.removeListener(this);
        super.destroy();
    }
}
