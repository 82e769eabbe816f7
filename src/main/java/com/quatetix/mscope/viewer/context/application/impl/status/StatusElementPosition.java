package com.quatetix.mscope.viewer.context.application.impl.status;

/**
 * Where a segment of the status bar goes: the middle, which takes the free width, or the right end.
 */
public enum StatusElementPosition {
    CENTER, EAST
}
