package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultListener;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for one XML element and its children: at the element's end tag it leaves the handler stack and hands
 * the value it built to its listener.
 *
 * @param <T> the type of the value built from the element
 */
abstract class XmlElementHandler<T> extends DefaultHandler {
    protected final HandlerCallback callback;
    private final String element;
    private final ResultListener<T> listener;

    XmlElementHandler(String element, ResultListener<T> listener, HandlerCallback callback) {
        this.element = element;
        this.listener = listener;
        this.callback = callback;
    }

    XmlElementHandler(String element, ResultCallback<T> resultCallback, HandlerCallback callback) {
        this(element, (ResultListener<T>) resultCallback::onResult, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (element.equals(name)) {
            callback.onElementComplete();
            listener.onResult((T) buildValue());
        }
    }

    /**
     * @return the value built from the element
     */
    protected abstract Object buildValue();
}
