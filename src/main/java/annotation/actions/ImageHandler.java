/*
 * Assembles one image element into an Image. Name and uuid come from the element's own attributes.
 * Each recognised child fills one part of a shared ImageBuilder. Device and view are built at once
 * from the child's attributes. Creation date, pixels and scan settings get their own pushed
 * handlers, whose listeners store the result when that child is done.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ImageHandler extends XmlElementHandler<Image> {
    /**
     * Filled by the constructor and by every child branch below; build fails if any of the seven
     * parts was never set.
     */
    private final ImageBuilder builder = new ImageBuilder();

    ImageHandler(Attributes atts,
                 ResultListener<Image> outputListener,
                 HandlerCallback callback) {
        super("image", outputListener, callback);
        builder.setName(atts.getValue("name"));
        builder.setUuid(atts.getValue("uuid"));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {

        // The creation date is read from the element's text content, not from an attribute.
        if ("creationDate".equals(name)) {
            ResultListener<String> dateHandler = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    builder.setCreationDate(value);
                }
            };
            XmlElementHandler<String> stringHandler = new StringTextHandler("creationDate", dateHandler, callback);
            callback.pushHandler(stringHandler);
        } else if ("device".equals(name)) {
            builder.setDevice(new DeviceBuilder()
                    .setModel(atts.getValue("model"))
                    .setVersion(atts.getValue("version")).build());
        } else if ("pixels".equals(name)) {
            ResultListener<Pixels> pixelHandler = new ResultListener<Pixels>() {
                @Override
                public void onResult(Pixels value) {
                    builder.setPixels(value);
                }
            };
            XmlElementHandler<Pixels> handler =
                    new PixelsHandler(atts, pixelHandler, callback);
            callback.pushHandler(handler);
        } else if ("view".equals(name)) {
            builder.setView(new VolumeInfoBuilder()
                    .setSizeX(AttributeParser.parseIntAttribute("sizeX", atts))
                    .setSizeY(AttributeParser.parseIntAttribute("sizeY", atts))
                    .setOffsetX(AttributeParser.parseIntAttribute("offsetX", atts))
                    .setOffsetY(AttributeParser.parseIntAttribute("offsetY", atts))
                    .setSpacingZ(AttributeParser.parseIntAttribute("spacingZ", atts)).build());
        } else if ("scanSettings".equals(name)) {
            ResultListener<ScanSettings> scanSettingsListener = new ResultListener<ScanSettings>() {
                @Override
                public void onResult(ScanSettings settings) {
                    builder.setScanSettings(settings);
                }
            };
            ScanSettingsHandler handler = new ScanSettingsHandler(scanSettingsListener, callback);
            callback.pushHandler(handler);
        }
    }

    /**
     * Convenience method to return a type-safe result.
     *
     * @return Image
     */
    protected Image build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }
}
