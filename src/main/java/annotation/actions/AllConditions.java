package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that holds while any of its conditions holds (an action it guards is on while none does);
 * conditions can be added and taken away.
 */
public class AllConditions extends ConditionObserver {
    final List<ActionCondition> conditions = new ArrayList<ActionCondition>();
    final SlideSetObserver<ActionCondition> refresher = new Refresher(this);

    public AllConditions(ActionCondition... conditions) {
        for (ActionCondition condition : conditions) {
            add(condition);
        }
    }

    /**
     * Adds the condition; disposing the returned overlay takes it away again.
     */
    public synchronized Overlay add(ActionCondition condition) {
        conditions.add(condition);
        condition.addObserver(refresher);
        refresh();
        return new ReleaseAction(this, condition);
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        ActionCondition[] current;
        synchronized (this) {
            current = conditions.toArray(new DhArrayFactory(this).apply(conditions.size()));
        }
        for (ActionCondition condition : current) {
            if (condition.isMet(key, source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the observers that the outcome may have changed.
     */
    void refresh() {
        notifyChanged();
    }

    @Override
    public synchronized void destroy() {
        for (ActionCondition condition : conditions) {
            condition.removeObserver(refresher);
        }
        conditions.clear();
        super.destroy();
    }
}
