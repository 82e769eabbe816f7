/*
 * Handles events at the document's top level: each slide element starts a SlideHandler, and its
 * finished Slide is added to the owning parser.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for events outside the root element.
 */
class SlideRootHandler extends DefaultHandler {
    final SlideParser owner;

    SlideRootHandler(SlideParser owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void startElement(String namespaceURI,
                             String localName,
                             String tagName,
                             Attributes attributes)
            throws SAXException {

        // Matches the qualified name, so other top-level elements are ignored; the SlideHandler
        // gets the slide's attributes here because it is pushed only after this event.
        if ("slide".equals(tagName)) {
            SlideHandler slideHandler =
                    new SlideHandler(attributes,
                            new ResultListener<Slide>() {
                                @Override
                                public void onResult(Slide value) {
                                    owner.addSlide(value);
                                }
                            },
                            owner);
            owner.pushHandler(slideHandler);
        }
    }
}
