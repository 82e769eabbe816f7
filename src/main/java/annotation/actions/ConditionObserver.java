package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Base of action conditions: subclasses evaluate the condition and call {@link #notifyChanged()}
 * when its outcome may have changed.
 */
public abstract class ConditionObserver implements ActionCondition, Disposable {
    private final ObserverList<ActionCondition> observers = new ObserverList<ActionCondition>();

    public boolean isMet(ActionKey key, String source) {
        return evaluate(key, source);
    }

    /**
     * @return true when the action must be off for the source
     */
    protected abstract boolean evaluate(ActionKey key, String source);

    public void addObserver(SlideSetObserver<ActionCondition> observer) {
        observers.add(observer);
    }

    public void removeObserver(SlideSetObserver<ActionCondition> observer) {
        observers.remove(observer);
    }

    /**
     * Tells the observers that the outcome may have changed.
     */
    protected void notifyChanged() {
        observers.fire(this);
    }

    public void destroy() {
        observers.destroy();
    }
}
