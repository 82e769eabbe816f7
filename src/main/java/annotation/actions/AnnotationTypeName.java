/*
 * Maps an integer annotation type code to the message key of its display name.
 */
package annotation.actions;

final class AnnotationTypeName implements ValueFormatter {
    public String format(final Object type) {
        // The argument must be an Integer: unboxing fails on null and the cast fails on other
        // types. Codes 7, 8 and 11 have no case, so 8, for example, falls to the default.
        switch ((Integer) type) {
            case 1: {
                return "view.annotation.type.point";
            }
            case 2: {
                return "view.annotation.type.rectangle";
            }
            case 3: {
                return "view.annotation.type.oval";
            }
            case 4: {
                return "view.annotation.type.arrow";
            }
            case 5: {
                return "view.annotation.type.tape";
            }
            case 6: {
                return "view.annotation.type.polygon";
            }
            case 9: {
                return "view.annotation.type.polyline";
            }
            case 10: {
                return "view.annotation.type.fixarrowshape";
            }
            case 12: {
                return "view.annotation.type.fixpointshape";
            }
            case 13: {
                return "view.annotation.type.countingshape";
            }
            // Unknown codes give an empty string rather than throwing, so callers get no key to
            // look up.
            default: {
                return "";
            }
        }
    }
}
