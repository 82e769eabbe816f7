/*
 * Builds a Device from model and version. Model is required, but version may stay null.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.DeviceInfo;

class DeviceBuilder implements Builder<DeviceInfo> {
    private String model;
    private String version;

    public DeviceBuilder setModel(final String model) {
        this.model = model;
        return this;
    }

    public DeviceBuilder setVersion(final String version) {
        this.version = version;
        return this;
    }

    @Override
    public DeviceInfo build() {
        // A missing model aborts the build with IncompleteDataException; this propagates out of
        // the ImageHandler that builds it.
        if (null == model) {
            throw new IncompleteDataException("Missing model value");
        }
        return new Device(model, version);
    }
}
