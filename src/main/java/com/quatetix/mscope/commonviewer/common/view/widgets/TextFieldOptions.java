/*
 * Holds decorators for text fields; TextWidthOptions.width makes one that sets a field's column
 * count when the field is decorated.
 */
package com.quatetix.mscope.commonviewer.common.view.widgets;

import javax.swing.JTextField;

/**
 * Decorators of text fields.
 */
public final class TextFieldOptions {

    private TextFieldOptions() {
    }

    /**
     * The width of a text field, in characters.
     */
    public static final class TextWidthOptions implements Decorator {
        private final int columns;

        private TextWidthOptions(int columns) {
            this.columns = columns;
        }

        /**
         * Makes a new decorator on each call; the count reaches setColumns unchecked, and that
         * call rejects a negative count with IllegalArgumentException.
         */
        public static TextWidthOptions width(int columns) {
            return new TextWidthOptions(columns);
        }

        @Override
        public void decorate(JTextField field) {
            field.setColumns(columns);
        }
    }
}
