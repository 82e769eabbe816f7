/*
 * Disposal handle for one condition inside an AllConditions group.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

class ReleaseAction implements Overlay {
    final ActionCondition target;
    final AllConditions outer;

    ReleaseAction(final AllConditions group, final ActionCondition target) {
        outer = group;
        this.target = target;
    }

    /**
     * Detaches the group's refresher from the target first, so the target's later changes no
     * longer trigger refreshes. It then removes the target and refreshes the group.
     */
    public synchronized void dispose() {
        target.removeObserver(outer.refresher);
        outer.conditions.remove(target);
        outer.refresh();
    }
}
