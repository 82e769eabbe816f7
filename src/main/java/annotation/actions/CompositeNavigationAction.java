package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class CompositeNavigationAction extends AbstractAction<NavigationAction>
{
    CompositeNavigationAction(
        ActionRegistry<NavigationAction> enableState,
        StateModel<NavigationParameter> model,
        NavigationStateSource source, NavigationStateSource next,
        ActionCondition...conditions)
    {
        super(enableState, new NavigationStateSyncAction(model, source, next),
            combine(new NavigationAvailabilityMonitor(source), conditions));
    }
}
