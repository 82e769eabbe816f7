/*
 * Parses one slide element with SAX. The constructor reads the slide's own attributes into a
 * SlideBuilder. Attribute and image child elements are converted on the spot, while each level
 * child pushes a LevelHandler whose finished Level is appended to the builder. build then returns
 * the Slide.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SlideHandler extends XmlElementHandler<Slide> {

    private final SlideBuilder builder = new SlideBuilder();

    SlideHandler(Attributes attributes, ResultListener<Slide> listener,
                 HandlerCallback callback) {
        super("slide", listener, callback);
        builder.setId(attributes.getValue("id"))
                .setBackground(AttributeParser.parseIntAttribute("background", attributes))
                .setMagnification(AttributeParser.parseDoubleAttribute("magnification", attributes))
                .setWidth(AttributeParser.parseIntAttribute("width", attributes))
                .setHeight(AttributeParser.parseIntAttribute("height", attributes))
                .setImageCount(AttributeParser.parseIntAttribute("images", attributes))
                .setDescription(attributes.getValue("description"))
                .setManufacturer(attributes.getValue("manufacturer"));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String tagName, Attributes attributes)
            throws SAXException {

        // The three checks are independent and case-insensitive; a tag matching none of them is
        // ignored.
        if ("attribute".equalsIgnoreCase(tagName)) {
            builder.addAttribute(new ImmutableNameValuePair(attributes.getValue("name"), attributes.getValue("value")));
        }
        if ("image".equalsIgnoreCase(tagName)) {
            builder.addImage(new PhysicalLayerGroup(AttributeParser.parseIntAttribute("index", attributes),
                    ImageType.valueOf(attributes.getValue("type"))));
        }
        if ("level".equalsIgnoreCase(tagName)) {
            XmlElementHandler<Level> levelHandler =
                    new LevelHandler(attributes,
                            new ResultListener<Level>() {
                                @Override
                                public void onResult(Level value) {
                                    builder.addLevel(value);
                                }
                            },
                            callback);
            // The LevelHandler is pushed through the shared callback, and its finished Level
            // reaches this builder only through the listener defined above.
            callback.pushHandler(levelHandler);
        }
    }

    protected Slide build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }

}
