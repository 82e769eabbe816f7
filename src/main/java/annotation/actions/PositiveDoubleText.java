/*
 * Formats a Double as text only when it is above zero. Zero, negative values and NaN give an empty
 * string, and null throws on unboxing.
 */
package annotation.actions;

// positive number -> text
final class PositiveDoubleText implements ValueFormatter {
    public String format(final Object input) {
        final Double value = (Double) input;
        return (value.doubleValue() > 0.0) ? String.valueOf(value) : "";
    }
}
