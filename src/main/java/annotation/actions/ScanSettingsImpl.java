/*
 * Holds the scan settings of an image and returns the values given to its constructor unchanged.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ChannelInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;

import java.util.List;

/**
 * The scanSettings element of a Leica SCN image.
 */
class ScanSettingsImpl implements ScanSettings {
    private final String objective;
    private final double aperture;
    private final IlluminationSource illumination;
    private final List<ChannelInfo> channels;

    ScanSettingsImpl(final String objective,
                     final double aperture,
                     final IlluminationSource illumination,
                     final List<ChannelInfo> channels) {
        this.objective = objective;
        this.aperture = aperture;
        this.illumination = illumination;
        this.channels = channels;
    }

    @Override
    public String getMagnification() {
        // The magnification reported is the objective string passed to the constructor.
        return objective;
    }

    @Override
    public IlluminationSource getIlluminationSource() {
        return illumination;
    }

    @Override
    public Iterable<ChannelInfo> getChannels() {
        // Returns the very list given to the constructor, so any later change its owner makes to
        // that list shows here.
        return channels;
    }
}
