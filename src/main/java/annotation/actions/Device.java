/*
 * Holds the immutable model and version of the scanning device, as built by DeviceBuilder from a
 * device element's attributes.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.DeviceInfo;

class Device implements DeviceInfo {
    private final String model;
    private final String version;

    Device(final String model, final String version) {
        this.model = model;
        this.version = version;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
