package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ChannelHandler extends XmlElementHandler<Channel> {
    private final ChannelBuilder channelBuilder = new ChannelBuilder();

    ChannelHandler(final Attributes attributes,
                   final ResultCallback<Channel> resultConsumer,
                   final HandlerCallback parentListener) {
        super("channel", resultConsumer, parentListener);
        this.channelBuilder.setIndex(AttributeParser.parseIntAttribute("index", attributes));
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        if ("argb".equals(qName)) {
            this.listener.pushHandler(
                    new StringTextHandler(
                            "argb",
                            new ResultCallback<String>() {
                        @Override
                        public void onResult(final String value) {
                            if (!StringUtils2.isEmpty(value)) {
                                try {
                                    // keep only the RGB part of the ARGB value
                                    channelBuilder.setRgb(Integer.decode(value) & 0xffffff);
                                } catch (final NumberFormatException ignored) {
                                }
                            }
                        }
                    }, this.listener)
            );
        }
    }

    protected Channel build() {
        return this.channelBuilder.build();
    }

    @Override
    protected Object buildValue() {
        return this.build();
    }
}
