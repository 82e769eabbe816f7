package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.ViewportClampAction;

/** Navigation operation limiting the viewport position. */
class ViewportLimitNavigation extends TransactionalNavigationAction
{
    /** Create a ViewportLimitNavigation to operate on the given state with the given next handler. */
    ViewportLimitNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void applyNavigation(StateTransaction<NavigationParameter> editor)
    {
        new ViewportClampAction().apply(editor);
    }
}
