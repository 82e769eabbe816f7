package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ScanSettingsHandler extends XmlElementHandler<ScanSettings> {
    private final ScanSettingsBuilder scanSettingsBuilder =
            new ScanSettingsBuilder();

    ScanSettingsHandler(final ResultCallback<ScanSettings> resultConsumer,
                        final HandlerCallback parentListener) {
        super("scanSettings", resultConsumer, parentListener);
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
            throws SAXException {
        if ("objective".equals(qName)) {
            this.listener.pushHandler(
                    new StringTextHandler(
                            "objective",
                            new ResultCallback<String>() {
                        @Override
                        public void onResult(final String objective) {
                            scanSettingsBuilder.setObjective(objective);
                        }
                    }, this.listener)
            );
        } else if ("numericalAperture".equals(qName)) {
            this.listener.pushHandler(
                    new DoubleElementHandler(
                            "numericalAperture",
                            new ResultCallback<Double>() {
                                @Override
                                public void onResult(final Double aperture) {
                                    scanSettingsBuilder.setAperture(aperture);
                                }
                            },
                            this.listener
                    )
            );
        } else if ("illuminationSource".equals(qName)) {
            this.listener.pushHandler(
                    new StringTextHandler(
                            "illuminationSource",
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(
                                        final String illuminationSource) {
                                    scanSettingsBuilder.setIllumination(
                                            "fluorescence".equals(
                                                    illuminationSource
                                            )
                                                    ? ScanSettings.IlluminationSource.FLUORESCENCE
                                                    : ScanSettings.IlluminationSource.BRIGHTFIELD);
                                }
                            }, this.listener
                    )
            );
        } else if ("channel".equals(qName)) {
            this.listener.pushHandler(
                    new ChannelHandler(
                            attributes,
                            new ResultCallback<Channel>() {
                                @Override
                                public void onResult(final Channel channel) {
                                    scanSettingsBuilder.addChannel(channel);
                                }
                            }, this.listener
                    )
            );
        }
    }

    protected ScanSettings build() {
        return scanSettingsBuilder.build();
    }

    @Override
    protected Object buildValue() {
        return this.build();
    }
}
