/*
 * Acts as the bottom entry of ScanDocumentHandler's stack. It waits for the scn root element and
 * chooses the scene handler from the namespace that element declares. The chosen handler reports
 * the finished ScanDocument by writing it into the owner's document field.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class RootHandler extends DefaultHandler {
    /**
     * Package-private so that the listeners below can store the result directly in the owner.
     */
    final ScanDocumentHandler owner;

    RootHandler(final ScanDocumentHandler owner) {
        this.owner = owner;
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        if ("scn".equals(qName)) {
            // the namespace version selects the handler for the document format
            final String xmlns = attributes.getValue("xmlns");
            // The 2010/10/01 namespace is parsed by SceneHandler2, which is given a
            // ResultListener.
            if (null != xmlns && xmlns.endsWith("/scn/2010/10/01")) {
                owner.pushHandler(
                        new SceneHandler2(
                                attributes, new ResultListener<ScanDocument>() {
                            @Override
                            public void onResult(final ScanDocument document) {
                                owner.document = document;
                            }
                        }, owner));
            } else if (null != xmlns && xmlns.endsWith("/scn/2010/03/10")) {
                owner.pushHandler(
                        new SceneHandler(
                                attributes, new ResultCallback<ScanDocument>() {
                            @Override
                            public void onResult(final ScanDocument document) {
                                owner.document = document;
                            }
                        }, owner));
            }
        }
    }
}
