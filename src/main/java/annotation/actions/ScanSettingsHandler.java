/*
 * Assembles the scanSettings element into ScanSettings. Objective, aperture and illumination
 * source are read from child element text through pushed handlers, whose listeners write into the
 * shared builder. Each channel child is built at once from its attributes and appended.
 */
package annotation.actions;

import annotation.actions.LeicaChannel.ChannelBuilder;
import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ScanSettingsHandler extends XmlElementHandler<ScanSettings> {
    /**
     * Shared by all branches below; build is called on it once the element has ended.
     */
    private final ScanSettingsBuilder builder = new ScanSettingsBuilder();

    ScanSettingsHandler(ResultListener<ScanSettings> listener, HandlerCallback callback) {
        super("scanSettings", listener, callback);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
        if ("objective".equals(name)) {
            ResultListener<String> objectiveHandler = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    builder.setObjective(value);
                }
            };
            XmlElementHandler<String> stringHandler = new StringTextHandler("objective", objectiveHandler, callback);
            callback.pushHandler(stringHandler);
        } else if ("numericalAperture".equals(name)) {
            ResultListener<Double> apertureHandler = new ResultListener<Double>() {
                @Override
                public void onResult(Double value) {
                    builder.setAperture(value);
                }
            };
            XmlElementHandler<Double> doubleHandler = new DoubleElementHandler("numericalAperture", apertureHandler, callback);
            callback.pushHandler(doubleHandler);
        } else if ("illuminationSource".equals(name)) {
            ResultListener<String> illuminationSourceHandler = new ResultListener<String>() {
                @Override
                public void onResult(String value) {
                    // Only the exact text "fluorescence" selects FLUORESCENCE. Anything else,
                    // including "Fluorescence" or an empty value, falls back to BRIGHTFIELD.
                    builder.setIllumination("fluorescence".equals(value) ?
                            ScanSettings.IlluminationSource.FLUORESCENCE : ScanSettings.IlluminationSource.BRIGHTFIELD);
                }
            };
            XmlElementHandler<String> stringHandler =
                    new StringTextHandler("illuminationSource", illuminationSourceHandler, callback);
            callback.pushHandler(stringHandler);
        } else if ("channel".equals(name)) {
            // In this format a channel is described completely by attributes, so it is built
            // immediately and no handler is pushed.
            ChannelBuilder channelBuilder = new ChannelBuilder()
                    .setIndex(AttributeParser.parseIntAttribute("index", atts))
                    .setName(atts.getValue("name"))
                    .setCounterstain(AttributeParser.parseBooleanAttribute("counterstain", atts))
                    .setSpacingZ(AttributeParser.parseIntAttribute("spacingZ", atts));

            // The colour comes from an rgb attribute, while ChannelHandler reads an argb child
            // element instead.
            String color = atts.getValue("rgb");
            if (!StringUtils2.isEmpty(color)) {
                try {
                    // Masking keeps the low 24 bits: "0x1FF0000" gives 0xFF0000, and "#00FF00"
                    // stays 0x00FF00. Text that decode rejects leaves rgb unset.
                    channelBuilder.setRgb(Integer.decode(color) & 0xffffff);
                } catch (NumberFormatException nfe1) {
                    //unknown color
                }
            }
            // Channels are appended in document order.
            builder.addChannel(channelBuilder.build());
        }
    }

    /**
     * Convenience method that returns a type-safe result.
     *
     * @return ScanSettings
     */
    protected ScanSettings build() {
        return builder.build();
    }

    @Override
    protected Object buildValue() {
        return build();
    }
}
