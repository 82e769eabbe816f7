package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

/**
 * An action that dispatches the value it reads when it is performed (for example the value of a form's fields).
 *
 * @param <T> type of the value
 */
public abstract class ValueAction<T> implements Action {
    private final ActionDispatcher<T> dispatcher;
    private final ActionCondition[] conditions;

    protected ValueAction(ActionDispatcher<T> dispatcher, ActionCondition... conditions) {
        this.dispatcher = dispatcher;
        this.conditions = conditions;
    }

    /** The value to dispatch now. */
    protected abstract T currentValue();

    public void perform(String source) {
        if (isEnabled(source)) {
            dispatcher.dispatch(currentValue(), source);
        }
    }

    public boolean isEnabled(String source) {
        for (ActionCondition condition : conditions) {
            if (condition.isMet(null, source)) {
                return false;
            }
        }
        return dispatcher.isEnabled(source);
    }

    public String getToolTipText(String source) {
        return dispatcher.getToolTipText(source);
    }

    public void addObserver(SlideSetObserver<ActionEvent2> observer) {
        dispatcher.addObserver(observer);
    }

    public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
        dispatcher.removeObserver(observer);
    }
}
