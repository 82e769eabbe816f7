package com.quatetix.mscope.viewer.component.navigation.zoom;

import javax.swing.event.ChangeEvent;

/**
 * A change of the zoom slider's model, with what made it.
 */
public class ZoomSliderChangeEvent extends ChangeEvent {

    /** What changed the zoom slider's model. */
    public enum EventType {
        /** another slide is shown */
        RESET,
        /** the user moved the slider */
        USER,
        /** the view was navigated */
        NAVIGATION,
        /** the user started or stopped dragging */
        ADJUSTING_CHANGED,
        /** the user let go of the slider */
        ADJUSTING
    }

    private final EventType eventType;

    public ZoomSliderChangeEvent(EventType eventType, Object source) {
        super(source);
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
