package com.quatetix.mscope.viewer.component.navigation.planar.hotedges;

import annotation.actions.ImageDisplayMouseAdapter;
import annotation.actions.ImageViewContext;
import annotation.actions.PeriodicAction;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.util.Timer;

import javax.swing.JComponent;

/**
 * Moves the view while the mouse rests at an edge of the image view, toward that edge.
 */
public class HotEdgeController {
    /** How near (in pixels) to an edge the mouse has to be. */
    static final int EDGE = 8;
    /** How far (in pixels) the view moves each tick. */
    static final int STEP = 40;

    private final ActionDispatcher<AnchorPosition> moveBy;
    private final Timer timer;

    public HotEdgeController(ActionDispatcher<AnchorPosition> moveBy, Timer timer) {
        this.moveBy = moveBy;
        this.timer = timer;
    }

    /**
     * Watches the mouse over the image view while the overlay stays.
     */
    public Overlay createPanel(ImageViewContext context) {
        final EdgeTask task = new EdgeTask();
        final Overlay listener = context.addMouseListener(new ImageDisplayMouseAdapter() {
            @Override
            public String getName() {
                return "navigation";
            }

            @Override
            public void onMove(ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin,
                    JComponent display) {
                if (origin == MotionOrigin.MOUSE) {
                    task.setDirection(direction(callback.getViewLocation(), display.getWidth(), display.getHeight()));
                }
            }
        });
        return new Overlay() {
            @Override
            public void dispose() {
                listener.dispose();
                task.destroy();
            }
        };
    }

    /**
     * @return the move toward the edge the location is at, {@link AnchorPosition#ZERO} away from the edges
     */
    static AnchorPosition direction(PixelLocation location, int width, int height) {
        if (location == PixelLocation.NONE) {
            return AnchorPosition.ZERO;
        }
        int dx = location.getX() < EDGE ? -STEP : location.getX() >= width - EDGE ? STEP : 0;
        int dy = location.getY() < EDGE ? -STEP : location.getY() >= height - EDGE ? STEP : 0;
        return new AnchorPosition(dx, dy);
    }

    private class EdgeTask extends PeriodicAction {
        private volatile AnchorPosition direction = AnchorPosition.ZERO;

        EdgeTask() {
            super(500, 100, timer);
        }

        void setDirection(AnchorPosition direction) {
            this.direction = direction;
            setRunning(!direction.equals(AnchorPosition.ZERO));
        }

        @Override
        protected void onTick() {
            AnchorPosition move = direction;
            if (!move.equals(AnchorPosition.ZERO)) {
                moveBy.dispatch(move, "user");
            }
        }
    }
}
