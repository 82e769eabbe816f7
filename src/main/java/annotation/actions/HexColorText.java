/*
 * Formats an int color as # and six uppercase hex digits of its low 24 bits, so 0xFF12AB34 gives
 * #12AB34.
 */
package annotation.actions;

final class HexColorText implements ValueFormatter {
    public String format(final Object colorInt) {
        return String.format("#%06X", (int) colorInt & 0xFFFFFF);
    }
}
