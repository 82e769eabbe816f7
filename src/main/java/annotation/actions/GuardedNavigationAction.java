package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/**
 * Action base that only modifies state when the displayed image is not a slide document.
 */
abstract class GuardedNavigationAction extends TransactionalNavigationAction
{
    /** Create a GuardedNavigationAction to operate on the given state with the given next handler. */
    protected GuardedNavigationAction(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model, next);
    }
    @Override
    protected void applyNavigation(StateEditor<NavigationParameter> editor)
    {
        if (!(((PixelFormat) editor.get(NavigationParameter.VIRTUAL_LAYER_KEY)).getImage() instanceof SlideDocument))
            applyChange(editor);
    }
    
    /**
     * Apply the required change.
     * @param editor Editor to modify the state through.
     */
    protected abstract void applyChange(StateEditor<NavigationParameter> editor);
    
    /**
     * Build a virtual layer state from the given navigation state reader.
     * @param source Navigation state to read from.
     * @return Created state.
     */
    protected static PixelFormat buildState(StateReader<NavigationParameter> source)
    {
        final PixelFormat state = (PixelFormat) source.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        final ImageStatus image = state.getImage();
        final ViewportPosition viewport = state.getViewport();
        final Rotation rotation = (Rotation) source.get(NavigationParameter.ROTATION_KEY);
        final AnchorPosition center = (AnchorPosition) source.get(NavigationParameter.VIEWPORT_KEY);
        return ViewportPositions.toState(center, viewport, rotation, image);
    }
}
