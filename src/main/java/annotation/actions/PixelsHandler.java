/*
 * Turns a pixels XML element into a Pixels value during SAX parsing: its size attributes are read
 * when the handler is constructed, each nested dimension element adds one dimension to a shared
 * builder, and build produces the result from everything gathered.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class PixelsHandler extends XmlElementHandler<Pixels> {
    /**
     * Collects state from the constructor and from every startElement call until build is invoked.
     */
    private final ImageInfoBuilder builder = new ImageInfoBuilder();

    PixelsHandler(Attributes atts,
                  ResultListener<Pixels> outputListener,
                  HandlerCallback callback) {
        super("pixels", outputListener, callback);
        builder.setSizeX(AttributeParser.parseIntAttribute("sizeX", atts))
                .setSizeY(AttributeParser.parseIntAttribute("sizeY", atts))
                .setSizeZ(AttributeParser.parseIntAttribute("sizeZ", atts));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {

        // Compares against the qualified name, and any other nested element is ignored.
        if ("dimension".equals(name)) {
            builder.addDimension(new DimensionBuilder()
                    .setSizeX(AttributeParser.parseIntAttribute("sizeX", atts))
                    .setSizeY(AttributeParser.parseIntAttribute("sizeY", atts))
                    .setR(AttributeParser.parseIntAttribute("r", atts))
                    .setIfd(AttributeParser.parseIntAttribute("ifd", atts))
                    .setZ(AttributeParser.parseIntAttribute("z", atts))
                    .setChannel(AttributeParser.parseIntAttribute("c", atts)).build());
        }
    }

    /**
     * Convenience method to return a correctly typed result.
     *
     * @return Pixels
     */
    protected Pixels build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        // Delegates to build, so the untyped hook returns the same Pixels value.
        return build();
    }
}
