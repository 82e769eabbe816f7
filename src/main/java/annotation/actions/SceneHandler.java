/*
 * Assembles a scn root element in the 2010/03/10 format into a ScanDocument. The uuid is taken
 * from the root's attributes. Each collection child is parsed by a pushed CollectionHandler, whose
 * callback appends the finished collection to the shared builder. The finished document reaches
 * ScanDocumentHandler through the ResultCallback given by RootHandler.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanDocument;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SceneHandler extends XmlElementHandler<ScanDocument> {
    /**
     * Accumulates the uuid and every collection until build is called.
     */
    private final ScanDocumentBuilder sceneBuilder =
            new ScanDocumentBuilder();

    SceneHandler(final Attributes attributes,
                 final ResultCallback<ScanDocument> resultConsumer,
                 final HandlerCallback parentListener) {
        super("scn", resultConsumer, parentListener);
        // The attributes are only available here, at the start of the root element.
        this.sceneBuilder.setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        // Only collection children are handled here; other direct children of the root are
        // ignored.
        if ("collection".equals(qName)) {
            this.callback.pushHandler(
                    new CollectionHandler(
                            attributes,
                            new ResultCallback<CollectionInfo>() {
                        @Override
                        public void onResult(final CollectionInfo collection) {
                            // Collections are appended in document order, so several collection
                            // elements all end up in the document.
                            sceneBuilder.addCollection(collection);
                        }
                    },
                            this.callback
                    )
            );
        }
    }

    protected ScanDocument build() {
        return sceneBuilder.build();
    }

    @Override
    protected Object buildValue() {
        return this.build();
    }
}
