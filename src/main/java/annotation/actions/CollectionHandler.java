package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanCollection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CollectionHandler extends XmlElementHandler<ScanCollection> {
    private final CollectionBuilder collectionBuilder = new CollectionBuilder();

    CollectionHandler(final Attributes attributes,
                      final ResultCallback<ScanCollection> resultConsumer,
                      final HandlerCallback parentListener) {
        super("collection", resultConsumer, parentListener);
        this.collectionBuilder
                .setName(attributes.getValue("name"))
                .setUuid(attributes.getValue("uuid"))
                .setSizeX(AttributeParser.parseIntAttribute("sizeX", attributes))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", attributes))
                .setKind(attributes.getValue("barcode"))
                .setLabel(attributes.getValue("ocr"));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        if ("image".equals(qName)) {
            // This is an image XmlElement
            this.listener.pushHandler(
                    new ImageHandler(
                            attributes,
                            new ResultCallback<Image>() {
                                @Override
                                public void onResult(final Image image) {
                                    collectionBuilder.addImage(image);
                                }
                            },
                            this.listener
                    )
            );
        } else if ("metadata".equals(qName)) {
            this.collectionBuilder.addAttribute(
                    new MetadataBuilder()
                            .setName(attributes.getValue("name"))
                            .setValue(attributes.getValue("value"))
                            .build()
            );
        }
    }

    public ScanCollection build() {
        return this.collectionBuilder.build();
    }

    @Override
    public Object buildValue() {
        return this.build();
    }
}
