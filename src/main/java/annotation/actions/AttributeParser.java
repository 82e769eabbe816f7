/*
 * Reads an XML attribute by name, trims it and parses it into a boxed number or boolean; an absent
 * attribute gives null.
 */
package annotation.actions;

import org.xml.sax.Attributes;

/**
 * Reads numeric and boolean XML attributes; an absent attribute gives null.
 */
final class AttributeParser {

    private AttributeParser() {
    }

    static Integer parseIntAttribute(String name, Attributes attributes) {
        String value = attributes.getValue(name);
        // " 12 " gives 12; text that is not a number throws NumberFormatException from valueOf.
        return null == value ? null : Integer.valueOf(value.trim());
    }

    static Boolean parseBooleanAttribute(String name, Attributes attributes) {
        String value = attributes.getValue(name);
        // Anything other than "true", in any case, gives false.
        return null == value ? null : Boolean.valueOf(value.trim());
    }

    static Double parseDoubleAttribute(String name, Attributes attributes) {
        String value = attributes.getValue(name);
        return null == value ? null : Double.valueOf(value.trim());
    }
}
