package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Navigation operation fitting the viewport position. */
class ViewportFitNavigation extends TransactionalNavigationAction
{
    /** Create a ViewportFitNavigation to operate on the given state with the given next handler. */
    ViewportFitNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void applyNavigation(StateTransaction<NavigationParameter> editor)
    {
        NavigationOps.fillView(MediaArea.DEFAULT, editor);
    }
}
