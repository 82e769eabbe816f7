package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while the flag is on (for example while something is being loaded or saved), which turns the action off.
 */
class FlagCondition extends ConditionObserver implements ValueListener<Boolean> {

    private final Observable2<Boolean> flag;

    FlagCondition(Observable2<Boolean> flag) {
        this.flag = flag;
        flag.addListener(this);
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return Boolean.TRUE.equals(flag.get());
    }

    public void valueChanged(Observable2<Boolean> source, Boolean value) {
        notifyChanged();
    }

    @Override
    public void destroy() {
        flag.removeListener(this);
        super.destroy();
    }
}
