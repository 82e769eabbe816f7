package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import org.apache.log4j.Logger;

/**
 * An action entry guarded by conditions: enabled while none of them is met, and telling its
 * observers whenever one of them may have changed.
 *
 * @param <E> enum of the actions
 */
abstract class ActionBinding<E> extends ActionEntry<E> implements ActionEvent2, Disposable {
    private static final Logger logger = Logger.getLogger(ActionBinding.class);

    private final ActionCondition[] conditions;
    private final ObserverList<ActionEvent2> observers = new ObserverList<ActionEvent2>();
    private final SlideSetObserver<ActionCondition> conditionObserver = new SlideSetObserver<ActionCondition>() {
        public void onChanged(ActionCondition condition) {
            observers.fire(ActionBinding.this);
        }
    };

    ActionBinding(ActionKey<E> key, ActionCondition... conditions) {
        super(key);
        this.conditions = conditions;
        for (ActionCondition condition : conditions) {
            condition.addObserver(conditionObserver);
        }
    }

    public boolean isEnabled(String source) {
        for (ActionCondition condition : conditions) {
            if (condition.isMet(getKey(), source)) {
                return false;
            }
        }
        return true;
    }

    public String getToolTipText(String source) {
        return null;
    }

    public void addObserver(SlideSetObserver<ActionEvent2> observer) {
        observers.add(observer);
    }

    public void removeObserver(SlideSetObserver<ActionEvent2> observer) {
        observers.remove(observer);
    }

    /**
     * Runs the command when the action is enabled for the source.
     */
    /**
     * Tells the observers that the action's state (its being enabled) changed.
     */
    protected void fireStateChanged() {
        observers.fire(this);
    }

    void run(ActionCommand command, String source) {
        try {
            command.execute();
        } catch (Exception e) {
            logger.error("Action " + getKey() + " from " + source + " failed", e);
        }
    }

    /**
     * Tells the observers that whether the action is enabled may have changed.
     */
    protected void refresh() {
        observers.fire(this);
    }

    public void destroy() {
        for (ActionCondition condition : conditions) {
            condition.removeObserver(conditionObserver);
        }
        observers.destroy();
    }
}
