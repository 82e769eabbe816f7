/*
 * Builds a navigation action that applies the next snapshot from one state source to the model and
 * pushes the replaced state onto another source. Its conditions, a monitor of the source followed
 * by any extra conditions, go to the base class together with the enable key.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class CompositeNavigationAction extends AbstractAction<NavigationAction>
{
    CompositeNavigationAction(
        ActionKey<NavigationAction> enableState,
        StateModel<NavigationParameter> model,
        NavigationStateSource source, NavigationStateSource next,
        ActionCondition...conditions)
    {
        super(enableState, new NavigationStateSyncAction(model, source, next),
            combine(new NavigationAvailabilityMonitor(source), conditions));
    }

    /** The condition followed by the conditions. */
    private static ActionCondition[] combine(ActionCondition first, ActionCondition... rest)
    {
        // The array is one slot longer than rest, so the monitor sits at index 0 and rest follows
        // in order. With no extra conditions, the array holds only the monitor.
        ActionCondition[] all = new ActionCondition[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }
}
