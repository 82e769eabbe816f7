package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.EventListener;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A rectangle being selected over an image: from where it started to where it is now, and whether it is finished.
 * Its listeners hear of each change, with the area selected so far.
 */
public class SelectionModel {
    private final List<EventListener<SelectionEvent, MediaArea>> listeners =
            new CopyOnWriteArrayList<EventListener<SelectionEvent, MediaArea>>();
    private RelativeLocation start;
    private RelativeLocation end;
    private boolean complete;

    public void start(RelativeLocation location) {
        start = location;
        end = location;
        complete = false;
        fire(true);
    }

    public void update(RelativeLocation location) {
        if (start != null) {
            end = location;
            fire(true);
        }
    }

    /** Ends the selection; after a reset it ends with no area ({@link MediaArea#NONE}): it was aborted. */
    public void finish() {
        complete = true;
        fire(false);
    }

    public void reset() {
        start = null;
        end = null;
        complete = false;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isEmpty() {
        return start == null;
    }

    /**
     * @return the area between where the selection started and where it is, {@link MediaArea#NONE} without one
     */
    public MediaArea getArea() {
        if (start == null) {
            return MediaArea.NONE;
        }
        double x = Math.min(start.getX(), end.getX());
        double y = Math.min(start.getY(), end.getY());
        return new MediaArea(x, y, Math.abs(end.getX() - start.getX()), Math.abs(end.getY() - start.getY()));
    }

    public void addListener(EventListener<SelectionEvent, MediaArea> listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener<SelectionEvent, MediaArea> listener) {
        listeners.remove(listener);
    }

    private void fire(boolean inProgress) {
        SelectionEvent event = new SelectionEvent(inProgress);
        MediaArea area = getArea();
        for (EventListener<SelectionEvent, MediaArea> listener : listeners) {
            listener.valueChanged(event, area);
        }
    }
}
