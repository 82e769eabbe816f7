/*
 * Collects the seven parts of an image and produces an Image2. Every part is required.
 * ImageHandler fills it from attributes and child results as parsing goes on, then calls build
 * when the image element is done.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.DeviceInfo;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Pixels;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.View;

class ImageBuilder implements Builder<Image> {
    /**
     * Every field starts as null, which build treats as "missing".
     */
    private String name = null;
    private String uuid = null;
    private String creationDate = null;
    private DeviceInfo device = null;
    private Pixels pixels = null;
    private View view = null;
    private ScanSettings scanSettings = null;

    /**
     * Setters return this so calls can be chained; setting a value again replaces the earlier one.
     */
    public ImageBuilder setName(final String name) {
        this.name = name;
        return this;
    }

    public ImageBuilder setUuid(final String uuid) {
        this.uuid = uuid;
        return this;
    }

    public ImageBuilder setCreationDate(final String creationDate) {
        this.creationDate = creationDate;
        return this;
    }

    public ImageBuilder setDevice(final DeviceInfo device) {
        this.device = device;
        return this;
    }

    public ImageBuilder setPixels(final Pixels pixels) {
        this.pixels = pixels;
        return this;
    }

    public ImageBuilder setView(final View view) {
        this.view = view;
        return this;
    }

    public ImageBuilder setScanSettings(final ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
        return this;
    }

    @Override
    public Image build() {
        // Checks run in field order, and the first missing value is reported. An image with both
        // name and device absent fails with "Missing name value".
        if (null == name) {
            throw new IncompleteDataException("Missing name value");
        }
        if (null == uuid) {
            throw new IncompleteDataException("Missing uuid value");
        }
        if (null == creationDate) {
            throw new IncompleteDataException("Missing creation date value");
        }
        if (null == device) {
            throw new IncompleteDataException("Missing device");
        }
        if (null == pixels) {
            throw new IncompleteDataException("Missing pixels");
        }
        if (null == view) {
            throw new IncompleteDataException("Missing view");
        }
        if (null == scanSettings) {
            throw new IncompleteDataException("Missing scan settings");
        }
        // Reached only when all seven values are non-null.
        return new Image2(name, uuid, creationDate, device, pixels, view, scanSettings);
    }
}
