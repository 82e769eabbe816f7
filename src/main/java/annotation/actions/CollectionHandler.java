/*
 * Gathers one collection element into a CollectionInfo. Name, uuid and sizes come from the
 * element's attributes when the handler is created. Child elements then add to the same builder:
 * barcode and ocr text through pushed StringTextHandlers, each image through a pushed
 * ImageHandler, and each metadata element directly from its attributes. Because children arrive
 * after the constructor has run, barcode or ocr child text overwrites any kind or label already
 * taken from attributes.
 */
package annotation.actions;

import annotation.actions.LeicaCollection.CollectionBuilder;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.CollectionInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CollectionHandler extends XmlElementHandler<CollectionInfo> {
    /**
     * Shared by the constructor and all child listeners; build reads whatever they have set by
     * then.
     */
    private final CollectionBuilder builder = new CollectionBuilder();

    /**
     * This is the constructor SceneHandler uses. Unlike the listener-based constructor, it also
     * takes kind and label from the barcode and ocr attributes.
     */
    CollectionHandler(final Attributes attributes,
                      final ResultCallback<CollectionInfo> resultConsumer,
                      final HandlerCallback parentListener) {
        super("collection", resultConsumer, parentListener);
        this.builder
                .setName(attributes.getValue("name"))
                .setUuid(attributes.getValue("uuid"))
                .setSizeX(AttributeParser.parseIntAttribute("sizeX", attributes))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", attributes))
                .setKind(attributes.getValue("barcode"))
                .setLabel(attributes.getValue("ocr"));
    }

    /**
     * Takes only name, uuid and sizes from the attributes, so kind and label come solely from
     * barcode and ocr child elements.
     */
    CollectionHandler(Attributes atts,
                      ResultListener<CollectionInfo> outputListener,
                      HandlerCallback callback) {
        super("collection", outputListener, callback);
        builder.setName(atts.getValue("name"))
                .setUuid(atts.getValue("uuid"))
                .setSizeX(AttributeParser.parseIntAttribute("sizeX", atts))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", atts));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {

        // A barcode child's text becomes the collection's kind; a later barcode child replaces an
        // earlier one.
        if ("barcode".equals(name)) {
            ResultListener<String> barcodeListener = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    builder.setKind(value);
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
            ResultListener<Image> imageListener = new ResultListener<Image>() {
                @Override
                public void onResult(Image value) {
                    builder.addImage(value);
                }
            };
            XmlElementHandler<Image> imageHandler = new ImageHandler(atts, imageListener, callback);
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
    public CollectionInfo build() {
        return builder.build();
    }

    @Override
    public Object buildValue() {
        return build();
    }
}
