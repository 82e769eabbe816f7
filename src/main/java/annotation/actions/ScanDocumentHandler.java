/*
 * Routes SAX events through a stack of handlers so that each element is processed by the handler
 * that knows its content. startDocument seeds the stack with a RootHandler. Nested handlers push
 * themselves through pushHandler and are removed through onElementComplete. Every element, end and
 * character event goes to whichever handler is currently on top.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScanDocumentHandler extends DefaultHandler implements HandlerCallback {
    // SAX events go to the handler of the innermost open element
    private Stack<DefaultHandler> handlerStack = new Stack<>();
    /**
     * Set by the scene handler's listener once the root element is complete; null until then.
     */
    ScanDocument document;

    @Override
    public void startDocument() throws SAXException {
        // This must run before any element event; otherwise peek on an empty stack throws
        // EmptyStackException.
        handlerStack.push(new RootHandler(this));
    }

    @Override
    public void pushHandler(final DefaultHandler handler) {
        this.handlerStack.push(handler);
    }

    @Override
    public void onElementComplete() {
        // Pops exactly one handler, so each completed element must report completion once for the
        // stack to stay aligned with the nesting.
        this.handlerStack.pop();
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        this.handlerStack.peek().startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(final String uri,
                           final String localName,
                           final String qName)
            throws SAXException {
        this.handlerStack.peek().endElement(uri, localName, qName);
    }

    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        // Text chunks go to the top handler too, which lets text handlers gather element content.
        this.handlerStack.peek().characters(ch, start, length);
    }

    /**
     * Returns null if the root element was never recognised, or if parsing did not complete it.
     */
    public ScanDocument getDocument() {
        return document;
    }
}
