package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Absolute viewport position set operation. */
class ViewportPositionNavigation extends ParameterizedNavigationAction<ViewportPosition>
{
    /** Create a ViewportPositionNavigation to operate on the given state with the given next handler. */
    ViewportPositionNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void apply(ViewportPosition value, StateEditor<NavigationParameter> editor)
    {
        final PixelFormat state = (PixelFormat) editor.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, state.getImage().createState(
            state.getMagnification().getLevel(), value));
    }
}
