/*
 * Matches a media set item when its value for the attribute, turned to text, contains the filter
 * text, ignoring case. Items with no value, or a null value, for the attribute never match.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetValue;

import java.util.Locale;

/**
 * Shows the media whose value of the attribute contains the text, in any case.
 */
public class AttributeValueFilter implements MediaSetFilter {

    private final MediaSetAttribute attribute;
    private final String value;

    public AttributeValueFilter(MediaSetAttribute attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public boolean matches(MediaSetItem item) {
        MediaSetValue itemValue = item.getAttributeValue(attribute);
        // Both sides are lowercased with Locale.ROOT, so the result does not depend on the default
        // locale. An empty filter text matches every item with a non-null value.
        return itemValue != null && itemValue.getValue() != null && String.valueOf(itemValue.getValue())
                .toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
    }

    public MediaSetAttribute getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }
}
