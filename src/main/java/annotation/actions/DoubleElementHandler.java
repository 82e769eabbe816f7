/*
 * Collects the text of one XML element during SAX parsing and turns it into a Double when the base
 * handler asks for the value.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;

/**
 * Handler for an element whose text is a decimal number.
 */
class DoubleElementHandler extends XmlElementHandler<Double> {
    private final StringBuilder text = new StringBuilder();

    DoubleElementHandler(String element, ResultListener<Double> listener, HandlerCallback callback) {
        super(element, listener, callback);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split an element's text over several calls, so each chunk is appended.
        text.append(ch, start, length);
    }

    @Override
    protected Object buildValue() {
        // Surrounding whitespace is trimmed; text that is not a number makes valueOf throw
        // NumberFormatException.
        return Double.valueOf(text.toString().trim());
    }
}
