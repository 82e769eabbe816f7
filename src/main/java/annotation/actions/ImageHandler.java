package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ImageHandler extends XmlElementHandler<Image> {
    private final ImageBuilder imageBuilder = new ImageBuilder();

    ImageHandler(final Attributes attributes,
                 final ResultCallback<Image> resultConsumer,
                 final HandlerCallback parentListener) {
        super("image", resultConsumer, parentListener);
        this.imageBuilder.setName(attributes.getValue("name"))
                .setUuid(attributes.getValue("uuid"));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {

        if ("creationDate".equals(qName)) {
            this.listener.pushHandler(
                    new StringElementHandler(
                            "creationDate",
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(final String value) {
                                    imageBuilder.setCreationDate(value);
                                }
                            },
                            this.listener
                    )
            );
        } else if ("device".equals(qName)) {
            this.imageBuilder.setDevice(
                    new DeviceBuilder()
                            .setModel(attributes.getValue("model"))
                            .setVersion(attributes.getValue("version"))
                            .build()
            );
        } else if ("pixels".equals(qName)) {
            this.listener.pushHandler(
                    new PixelsHandler(
                            attributes,
                            new ResultCallback<Pixels>() {
                                @Override
                                public void onResult(final Pixels pixels) {
                                    imageBuilder.setPixels(pixels);
                                }
                            },
                            this.listener));
        } else if ("view".equals(qName)) {
            this.imageBuilder.setView(
                    new VolumeInfoBuilder()
                            .setSizeX(AttributeParser.parseIntAttribute("sizeX", attributes))
                            .setSizeZ(AttributeParser.parseIntAttribute("sizeY", attributes))
                            .setOffsetX(AttributeParser.parseIntAttribute("offsetX", attributes))
                            .setOffsetY(AttributeParser.parseIntAttribute("offsetY", attributes))
                            .setSpacingZ(AttributeParser.parseIntAttribute("spacingZ", attributes))
                            .build());
        } else if ("scanSettings".equals(qName)) {
            this.listener.pushHandler(
                    new ScanSettingsHandler(
                            new ResultCallback<ScanSettings>() {
                                @Override
                                public void onResult(final ScanSettings scanSettings) {
                                    imageBuilder.setScanSettings(scanSettings);
                                }
                            },
                            this.listener
                    )
            );
        }
    }

    protected Image build() {
        return this.imageBuilder.build();
    }

    @Override
    protected Object buildValue() {
        return this.build();
    }
}
