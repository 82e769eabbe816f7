package com.quatetix.mscope.common.media.annotation;

/**
 * Where an annotation's title is drawn, as it is stored ({@link #getPersistenceValue()}).
 */
public enum TextPosition {
    DEFAULT(0), ABOVE(1), BELOW(2), LEFT(3), RIGHT(4), CENTER(5);

    private final int persistenceValue;

    TextPosition(int persistenceValue) {
        this.persistenceValue = persistenceValue;
    }

    public int getPersistenceValue() {
        return persistenceValue;
    }

    /** The position stored as the value; {@link #DEFAULT} for an unknown one. */
    public static TextPosition fromValue(int value) {
        for (TextPosition position : values()) {
            if (position.persistenceValue == value) {
                return position;
            }
        }
        return DEFAULT;
    }
}
