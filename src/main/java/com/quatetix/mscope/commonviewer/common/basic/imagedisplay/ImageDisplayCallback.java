package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * A part of an image display that has tooltips for places of the image.
 */
public interface ImageDisplayCallback {

    /** The tooltip of a place. */
    interface Tooltip {
        /** No tooltip. */
        Tooltip NONE = new Tooltip() {
            @Override
            public String getText() {
                return null;
            }
        };

        String getText();
    }

    /**
     * @return the tooltip of where the mouse is, or {@link Tooltip#NONE}
     */
    Tooltip getTooltip(com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback mouseLocation);
}
