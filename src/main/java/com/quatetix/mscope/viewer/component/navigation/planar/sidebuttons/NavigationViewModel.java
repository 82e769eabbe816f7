package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

import annotation.actions.ModelObserverBase;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

/**
 * Which side buttons show: the one of the side the mouse is near.
 */
class NavigationViewModel extends ModelObserverBase<ModelObserver> {
    /** How near (in pixels) the mouse comes to a side before its button shows. */
    static final int MARGIN = 60;

    private Position near;

    NavigationViewModel() {
        super(ModelObserver.SWING_THREAD);
    }

    boolean isButtonVisible(Position position) {
        return position == near;
    }

    /**
     * Takes where the mouse is over a view of the width and height; {@link PixelLocation#NONE} when it left.
     */
    void setMouse(PixelLocation mouse, int width, int height) {
        Position next = null;
        if (mouse != PixelLocation.NONE) {
            if (mouse.getY() < MARGIN) {
                next = Position.NORTH;
            } else if (mouse.getY() > height - MARGIN) {
                next = Position.SOUTH;
            } else if (mouse.getX() < MARGIN) {
                next = Position.WEST;
            } else if (mouse.getX() > width - MARGIN) {
                next = Position.EAST;
            }
        }
        if (next != near) {
            near = next;
            fireModelChanged(NewModelChangeEventType.CHANGED);
        }
    }
}
