package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Navigation operation limiting the viewport position. */
class ViewportLimitNavigation extends TransactionalNavigationAction
{
    /** Create a ViewportLimitNavigation to operate on the given state with the given next handler. */
    ViewportLimitNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void applyNavigation(StateEditor<NavigationParameter> editor)
    {
        final PixelFormat state = (PixelFormat) editor.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        final ViewportPosition viewport = state.getViewport();
        if (!viewport.isLimited())
        {
            editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, state.getImage().createState(
                state.getMagnification().getLevel(), viewport.limited()));
        }
    }
}
