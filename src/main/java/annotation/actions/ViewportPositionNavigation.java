package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Absolute viewport position set operation. */
class ViewportPositionNavigation extends ParameterizedNavigationAction<MediaArea>
{
    /** Create a ViewportPositionNavigation to operate on the given state with the given next handler. */
    ViewportPositionNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void apply(MediaArea value, StateTransaction<NavigationParameter> editor)
    {
        if (value != MediaArea.NONE)
            NavigationOps.fillView(value, editor);
    }
}
