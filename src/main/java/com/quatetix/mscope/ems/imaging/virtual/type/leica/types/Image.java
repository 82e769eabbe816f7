package com.quatetix.mscope.ems.imaging.virtual.type.leica.types;

/**
 * One image of a Leica SCN collection: its pixels (the pyramid), where it lies on the slide and how it was scanned.
 */
public interface Image {

    String getName();

    String getCreationDate();

    DeviceInfo getDevice();

    Pixels getPixels();

    View getView();

    ScanSettings getScanSettings();
}
