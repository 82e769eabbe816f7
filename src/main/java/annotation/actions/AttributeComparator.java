/*
 * Compares two media by their values of one attribute: media lacking a value sort after those that
 * have one, strings compare ignoring case, and other values use their own natural ordering.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetValue;

import java.util.Comparator;

/**
 * Orders media by their values of an attribute; media without a value come last.
 */
public class AttributeComparator implements Comparator<MediaSetItem> {

    private final MediaSetAttribute attribute;

    public AttributeComparator(MediaSetAttribute attribute) {
        this.attribute = attribute;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(MediaSetItem a, MediaSetItem b) {
        MediaSetValue first = a.getAttributeValue(attribute);
        MediaSetValue second = b.getAttributeValue(attribute);
        // An item with no value object for the attribute counts the same as one whose value is
        // null.
        Object x = first != null ? first.getValue() : null;
        Object y = second != null ? second.getValue() : null;
        if (x == null || y == null) {
            // Two missing values are equal; otherwise the missing one is greater, e.g. a missing
            // and b "x" gives 1, so a sorts last.
            return x == y ? 0 : x == null ? 1 : -1;
        }
        // Case is ignored for strings, so "apple" comes before "Banana".
        return x instanceof String && y instanceof String ? ((String) x).compareToIgnoreCase((String) y)
                : ((Comparable) x).compareTo(y);
    }
}
