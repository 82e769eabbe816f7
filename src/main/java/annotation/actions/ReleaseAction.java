package annotation.actions;

import com.quatetix.mscope.common.Overlay;

class ReleaseAction implements Overlay {
    final ActionCondition target;
    final ConditionGroup outer;

    ReleaseAction(final ConditionGroup group, final ActionCondition target) {
        outer = group;
        this.target = target;
    }

    public synchronized void dispose() {
        target.removeListener(ConditionGroup.refresher(outer));
        ConditionGroup.conditions(outer).remove(target);
        outer.refresh();
    }
}
