/*
 * Immutable record of a view's virtual layer, centre and rotation, read from a navigation model
 * through its three keys. Equality compares all three fields, while the hash uses only the centre.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/**
 * Where a view was: the layer it showed, the centre and the rotation.
 */
public final class NavigationSnapshot {

    /** No state. */
    public static final NavigationSnapshot EMPTY = new NavigationSnapshot(VirtualImageBuilder.DEFAULT_FORMAT,
            NavigationParameter.DEFAULT_CENTER, NavigationParameter.DEFAULT_ROTATION);

    private final PixelFormat virtualLayer;
    private final RelativeLocation center;
    private final Rotation rotation;

    /**
     * equals dereferences each field of this snapshot, so the three values read here are expected
     * to be non-null.
     */
    public NavigationSnapshot(ModelReader<NavigationParameter> state) {
        this(state.get(NavigationParameter.VIRTUAL_LAYER_KEY), state.get(NavigationParameter.CENTER_KEY),
                state.get(NavigationParameter.ROTATION_KEY));
    }

    private NavigationSnapshot(PixelFormat virtualLayer, RelativeLocation center, Rotation rotation) {
        this.virtualLayer = virtualLayer;
        this.center = center;
        this.rotation = rotation;
    }

    public PixelFormat getVirtualLayer() {
        return virtualLayer;
    }

    public RelativeLocation getCenter() {
        return center;
    }

    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test, so the result is false.
        return o instanceof NavigationSnapshot && ((NavigationSnapshot) o).virtualLayer.equals(virtualLayer)
                && ((NavigationSnapshot) o).center.equals(center) && ((NavigationSnapshot) o).rotation.equals(rotation);
    }

    @Override
    public int hashCode() {
        // Equal snapshots share a centre and so share a hash, while snapshots that differ only in
        // layer or rotation collide.
        return center.hashCode();
    }
}
