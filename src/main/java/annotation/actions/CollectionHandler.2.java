package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScnCollection;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScnImage;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CollectionHandler extends XmlElementHandler<ScnCollection> {
    private final CollectionBuilder builder = new CollectionBuilder();

    CollectionHandler(Attributes atts,
                      ResultListener<ScnCollection> outputListener,
                      HandlerCallback callback) {
        super("collection", outputListener, callback);
        builder.setName(atts.getValue("name"))
                .setUuid(atts.getValue("uuid"))
                .setSizeX(AttributeParser.parseIntAttribute("sizeX", atts))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", atts));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {

        if ("barcode".equals(name)) {
            ResultListener<String> barcodeListener = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    builder.setBarcode(value);
                }
            };
            XmlElementHandler<String> stringHandler = new StringTextHandler("barcode", barcodeListener, callback);
            callback.pushHandler(stringHandler);
        } else if ("ocr".equals(name)) {
            ResultListener<String> labelListener = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    builder.setLabel(value);
                }
            };
            XmlElementHandler<String> stringHandler = new StringTextHandler("ocr", labelListener, callback);
            callback.pushHandler(stringHandler);
        } else if ("image".equals(name)) {
            ResultListener<ScnImage> imageListener = new ResultListener<ScnImage>() {
                @Override
                public void onResult(ScnImage value) {
                    builder.addImage(value);
                }
            };
            XmlElementHandler<ScnImage> imageHandler = new ImageHandler(atts, imageListener, callback);
            callback.pushHandler(imageHandler);
        } else if ("metadata".equals(name)) {
            builder.addAttribute(new AttributeBuilder()
                    .setName(atts.getValue("name"))
                    .setValue(atts.getValue("value"))
                    .build());
        }
    }

    /**
     * Produce a type-safe result.
     *
     * @return Collection
     */
    public ScnCollection build() {
        return builder.build();
    }

    @Override
    public Object buildValue() {
        return build();
    }
}
