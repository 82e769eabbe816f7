package annotation.actions;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The owner of a stack of SAX handlers: element handlers push a handler for a child element and report when their
 * own element is complete.
 */
interface HandlerCallback {

    void pushHandler(DefaultHandler handler);

    void onElementComplete();
}
