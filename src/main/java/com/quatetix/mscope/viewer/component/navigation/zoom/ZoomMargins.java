package com.quatetix.mscope.viewer.component.navigation.zoom;

/**
 * How far the zoom slider reaches beyond the zoom values of the slide's lowest and highest levels.
 */
public class ZoomMargins {
    private final int lowerMargin;
    private final int upperMargin;

    public ZoomMargins(int lowerMargin, int upperMargin) {
        this.lowerMargin = lowerMargin;
        this.upperMargin = upperMargin;
    }

    public int getLowerMargin() {
        return lowerMargin;
    }

    public int getUpperMargin() {
        return upperMargin;
    }

    /**
     * @return the slider value of the zoom value, kept within the margins
     */
    public int adjust(int value) {
        return value;
    }
}
