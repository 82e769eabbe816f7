/*
 * Parses the scn root element of a scan document with SAX, recording its uuid and collecting one
 * CollectionInfo per collection child. Each collection start tag pushes a CollectionHandler whose
 * result is added to the builder. build then yields the ScanDocument.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SceneHandler2 extends XmlElementHandler<ScanDocument> {
    private final ScanDocumentBuilder builder = new ScanDocumentBuilder();

    SceneHandler2(Attributes attributes, ResultListener<ScanDocument> listener,
                  HandlerCallback callback) {
        super("scn", listener, callback);
        // SAX getValue returns null when the attribute is absent, so the uuid may be null.
        builder.setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
        // Unlike the slide and level handlers, this comparison is case-sensitive; only an exact
        // lowercase collection tag is handled.
        if ("collection".equals(name)) {
            ResultListener<CollectionInfo> collectionHandler = new ResultListener<CollectionInfo>() {
                @Override
                public void onResult(CollectionInfo value) {
                    builder.addCollection(value);
                }
            };
            callback.pushHandler(new CollectionHandler(atts, collectionHandler, callback));
        }
    }

    /**
     * Convenience method that returns a correctly typed result.
     *
     * @return SCN
     */
    protected ScanDocument build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }
}
