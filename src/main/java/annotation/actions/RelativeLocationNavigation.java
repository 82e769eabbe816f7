package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/**
 * Action applying a relative location.
 * @see NavigationOps#applyLocation(RelativeLocation, StateEditor)
 */
class RelativeLocationNavigation extends ParameterizedNavigationAction<RelativeLocation>
{
    /** Create a RelativeLocationNavigation to operate on the given state with the given next handler. */
    RelativeLocationNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void apply(RelativeLocation value, StateTransaction<NavigationParameter> editor)
    {
        NavigationOps.applyLocation(value, editor);
    }
}
