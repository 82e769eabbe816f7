/*
 * Collects one channel element into a ChannelInfo. The index is read from the element's attributes
 * when the handler is created. An argb child element is read as text by a pushed
 * StringTextHandler, whose listener writes the colour into this handler's ChannelBuilder.
 */
package annotation.actions;

import annotation.actions.LeicaChannel.ChannelBuilder;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultListener;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ChannelInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ChannelHandler extends XmlElementHandler<ChannelInfo> {
    /**
     * Holds every value gathered for this one channel; the child listener writes into it and build
     * reads it.
     */
    private final ChannelBuilder channelBuilder = new ChannelBuilder();

    ChannelHandler(final Attributes attributes,
                   final ResultCallback<ChannelInfo> resultConsumer,
                   final HandlerCallback parentListener) {
        super("channel", resultConsumer, parentListener);
        // The index must be read here, because attributes are only available when the element
        // starts.
        this.channelBuilder.setIndex(AttributeParser.parseIntAttribute("index", attributes));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        // Only argb children are acted on; any other child element is ignored by this handler.
        if ("argb".equals(qName)) {
            this.callback.pushHandler(
                    new StringTextHandler(
                            "argb",
                            new ResultListener<String>() {
                        @Override
                        public void onResult(final String value) {
                            // Values that StringTextHandler reports as empty are skipped, so rgb
                            // stays unset rather than becoming zero.
                            if (!StringUtils2.isEmpty(value)) {
                                // Integer.decode accepts decimal, 0x and # forms, and the mask
                                // keeps the low 24 bits: "0x7F336699" gives 0x336699. Input that
                                // decode rejects leaves rgb unset.
                                try {
                                    // keep only the RGB part of the ARGB value
                                    channelBuilder.setRgb(Integer.decode(value) & 0xffffff);
                                } catch (final NumberFormatException ignored) {
                                }
                            }
                        }
                    }, this.callback)
            );
        }
    }

    protected ChannelInfo build() {
        return this.channelBuilder.build();
    }

    /**
     * Overrides the base class's untyped hook by returning the typed build result.
     */
    @Override
    protected Object buildValue() {
        return this.build();
    }
}
