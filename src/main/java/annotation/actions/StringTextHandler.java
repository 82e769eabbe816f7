/*
 * Gathers the character data of one XML element and builds the element's value as that text with
 * leading and trailing whitespace removed.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;

/**
 * Handler for an element whose value is its text, trimmed.
 */
class StringTextHandler extends XmlElementHandler<String> {
    private final StringBuilder text = new StringBuilder();

    StringTextHandler(String element, ResultListener<String> listener, HandlerCallback callback) {
        super(element, listener, callback);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may hand one run of text over in several chunks, so each chunk is appended rather
        // than kept alone.
        text.append(ch, start, length);
    }

    @Override
    protected Object buildValue() {
        return text.toString().trim();
    }
}
