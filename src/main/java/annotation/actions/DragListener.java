/*
 * Mouse adapter for an image display that turns mouse drags and clicks into relative locations,
 * sent through the dispatcher of the owning LocationDragControls and tagged as user actions.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

class DragListener extends ImageDisplayMouseAdapter {

    final LocationDragControls outer;

    DragListener(final LocationDragControls outer) {
        this.outer = outer;
    }

    @Override
    public boolean onPress(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback callback,
                           final ModifierSet modifiers, final JComponent imageDisplay) {
        // Each press returns true without acting; the location is sent only from onDrag and
        // onClick.
        return true;
    }

    @Override
    public boolean onDrag(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback callback,
                          final ModifierSet modifiers, final ImageDisplayMouseListener.MotionOrigin origin,
                          final JComponent display) {
        // Only motion that comes from the mouse itself and has a real callback dispatches and
        // returns true; any other origin, or a NONE callback, returns false without dispatching.
        if (origin == ImageDisplayMouseListener.MotionOrigin.MOUSE && callback != ImageDisplayCallback.NONE) {
            outer.locations.dispatch(callback.getRelativeLocation(), "user");
            return true;
        }
        return false;
    }

    @Override
    public boolean onClick(final ImageDisplayMouseListener.Button button, final int count, final ImageDisplayCallback callback,
                           final ModifierSet modifiers, final JComponent display) {
        // Every click, of any button or count, dispatches the callback's relative location, and
        // unlike onDrag there is no check against NONE here.
        outer.locations.dispatch(callback.getRelativeLocation(), "user");
        return true;
    }

    @Override
    public String getName() {
        return "navigation";
    }
}
