package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class PixelsHandler extends XmlElementHandler<Pixels> {
    private final ImageInfoBuilder pixelsBuilder = new ImageInfoBuilder();

    PixelsHandler(final Attributes attributes,
                  final ResultCallback<Pixels> resultConsumer,
                  final HandlerCallback parentListener) {
        super("pixels", resultConsumer, parentListener);
        this.pixelsBuilder.setSizeX(AttributeParser.parseIntAttribute("sizeX", attributes))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", attributes));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        if ("dimension".equals(qName)) {
            this.pixelsBuilder.addDimension(
                    new DimensionBuilder()
                            .setSizeX(AttributeParser.parseIntAttribute("sizeX", attributes))
                            .setSizeY(AttributeParser.parseIntAttribute("sizeY", attributes))
                            .setR(AttributeParser.parseIntAttribute("r", attributes))
                            .setIfd(AttributeParser.parseIntAttribute("ifd", attributes))
                            .setZ(AttributeParser.parseIntAttribute("z", attributes))
                            .setChannel(AttributeParser.parseIntAttribute("c", attributes))
                            .build());
        }
    }

    protected Pixels build() {
        return this.pixelsBuilder.build();
    }

    @Override
    protected Object buildValue() {
        return this.build();
    }
}
