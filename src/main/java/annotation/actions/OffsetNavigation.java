/*
 * Translates the view by an offset and reverses the offset when the global microscope mode flag is
 * set. The move is skipped when no axis of the offset points in a direction the navigation ops
 * allow.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.viewer.component.navigation.Direction;
import com.quatetix.mscope.viewer.component.navigation.GlobalNavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/** Navigation operation by a delta, which is flipped in microscope mode. */
class OffsetNavigation extends ParameterizedNavigationAction<AnchorPosition>
{
    private final Model<GlobalNavigationParameter> globalParameters;
    /** Create an OffsetNavigation to operate on the given state and global state with the given next handler. */
    OffsetNavigation(StateModel<NavigationParameter> model, Model<GlobalNavigationParameter> globalParameters, NavigationHandler next)
    {
        super(model, next);
        this.globalParameters = globalParameters;
    }
    @Override
    protected void apply(AnchorPosition delta, StateTransaction<NavigationParameter> editor)
    {
        // The cast unboxes the stored flag, so a null value here would throw a
        // NullPointerException.
        final boolean microscopic = (Boolean) globalParameters.get(GlobalNavigationParameter.microscopeMode);
        final AnchorPosition moveDelta = microscopic ? delta.flipped() : delta;
        if (shouldMove(moveDelta, editor))
            NavigationOps.translate(moveDelta, editor);
    }
    
    private static boolean shouldMove(AnchorPosition delta, ModelReader<NavigationParameter> reader)
    {
        // An axis counts only if its component is non-zero and that direction can move. For a
        // delta of (-5, 0), only LEFT is checked, and if LEFT is blocked nothing moves.
        boolean horizontalAllowed = ((delta.getWidth() < 0) && NavigationOps.canMove(Direction.LEFT, reader)) ||
            ((delta.getWidth() > 0) && NavigationOps.canMove(Direction.RIGHT, reader));
        boolean verticalAllowed = ((delta.getHeight() < 0) && NavigationOps.canMove(Direction.UP, reader)) ||
            ((delta.getHeight() > 0) && NavigationOps.canMove(Direction.DOWN, reader));
        // Either axis is enough. A diagonal delta whose vertical direction is blocked still
        // translates by the full delta, vertical part included.
        return horizontalAllowed || verticalAllowed;
    }
}
