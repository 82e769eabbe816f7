/*
 * Jumps to a page by replacing the virtual layer with a new state for that page's viewport
 * position on the same image, keeping the current magnification level.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Paging navigation operation. */
class PageNavigation extends ParameterizedNavigationAction<Integer>
{
    PageNavigation(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void apply(Integer targetPage, StateEditor<NavigationParameter> editor)
    {
        // The stored layer value is cast to PixelFormat. Any other stored type fails here with a
        // ClassCastException.
        final PixelFormat state = (PixelFormat) editor.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        final ImageStatus i = state.getImage();
        final ViewportPosition position = ViewportPositions.forPage(targetPage, i);
        editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, i.createState(state.getMagnification().getLevel(), position));
    }
}
