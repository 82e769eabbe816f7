package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * An action without a value whose command is made by a handler.
 *
 * @param <E> enum of the actions
 */
public class AbstractAction<E> extends ActionBinding<E> implements Action {
    private final ActionHandler handler;

    public AbstractAction(ActionKey<E> key, ActionHandler handler, ActionCondition... conditions) {
        super(key, conditions);
        this.handler = handler;
    }

    public void perform(String source) {
        if (isEnabled(source)) {
            run(handler.handle(source), source);
        }
    }
}
