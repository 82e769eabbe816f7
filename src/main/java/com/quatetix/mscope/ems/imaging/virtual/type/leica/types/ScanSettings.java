package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * How a Leica SCN image was scanned: objective, illumination and channels.
 */
public interface ScanSettings {

    /**
     * The light a slide was scanned with.
     */
    enum IlluminationSource {
        BRIGHTFIELD, FLUORESCENCE
    }

    /**
     * @return the objective's magnification, as written in the file (e.g. "20")
     */
    String getMagnification();

    IlluminationSource getIlluminationSource();

    Iterable<ChannelInfo> getChannels();
}
