/*
 * Parses slide XML with SAX and hands each start and end element to the handler on top of a stack.
 * startDocument pushes a SlideRootHandler; handlers that have this parser as their callback can
 * push a handler for a child element and pop it with onElementComplete, and slides reach the list
 * through addSlide.
 */
package annotation.actions;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the slide descriptions of a document, {@code <slide><level><tile/></level></slide>}, as the media server
 * sends them.
 */
class SlideParser extends DefaultHandler implements HandlerCallback {

    /**
     * The top handler gets every element event; if the stack is empty when an element arrives,
     * peek throws EmptyStackException.
     */
    private final Stack<DefaultHandler> handlerStack = new Stack<DefaultHandler>();

    private final List<Slide> slides = new LinkedList<Slide>();

    /**
     * Parses the document of the stream.
     *
     * @return the slides it describes, in order
     */
    static List<Slide> parse(InputStream in) throws IOException {
        SlideParser parser = new SlideParser();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Rejects any DOCTYPE declaration, so a document that has one fails with a
            // SAXException and no external entities are expanded.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(in, parser);
        } catch (SAXException e) {
            // SAX errors become IOException with the message and cause kept, so callers deal with
            // one exception type.
            throw new IOException("Invalid slide description: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        // The list holds the slides in the order addSlide was called.
        return parser.slides;
    }

    void addSlide(Slide slide) {
        slides.add(slide);
    }

    @Override
    public void startDocument() throws SAXException {
        // Pushed when the document starts, so the root handler receives the first element.
        handlerStack.push(new SlideRootHandler(this));
    }

    @Override
    public void pushHandler(DefaultHandler handler) {
        handlerStack.push(handler);
    }

    @Override
    public void onElementComplete() {
        handlerStack.pop();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handlerStack.peek().startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handlerStack.peek().endElement(uri, localName, qName);
    }
}
