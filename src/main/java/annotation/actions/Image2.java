/*
 * Holds the immutable result for one image element: name, uuid, creation date as text, the device,
 * pixel layout, view and scan settings.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.DeviceInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

/**
 * Instances come from ImageBuilder.build, which rejects any null argument, so every field here is
 * non-null when built that way.
 */
class Image2 implements Image {
    private final String name;
    private final String uuid;
    /**
     * The creation date is stored exactly as the element's text, without parsing.
     */
    private final String creationDate;
    private final DeviceInfo device;
    private final Pixels pixels;
    private final View view;
    private final ScanSettings scanSettings;

    /**
     * Package-private, so code outside this package gets Image2 instances only through
     * ImageBuilder.
     */
    Image2(final String name,
                   final String uuid,
                   final String creationDate,
                   final DeviceInfo device,
                   final Pixels pixels,
                   final View view,
                   final ScanSettings scanSettings) {
        this.name = name;
        this.uuid = uuid;
        this.creationDate = creationDate;
        this.device = device;
        this.pixels = pixels;
        this.view = view;
        this.scanSettings = scanSettings;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCreationDate() {
        return creationDate;
    }

    @Override
    public DeviceInfo getDevice() {
        return device;
    }

    @Override
    public Pixels getPixels() {
        return pixels;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public ScanSettings getScanSettings() {
        return scanSettings;
    }
}
