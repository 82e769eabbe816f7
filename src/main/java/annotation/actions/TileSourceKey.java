/*
 * Holds the level descriptor and scale that LayerTileSourceFactory uses to decide whether a layer
 * is read from the image or generated.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;

public class TileSourceKey {

    private final LevelIndex descriptor;
    private final double scale;

    public TileSourceKey(LevelIndex descriptor, double scale) {
        this.descriptor = descriptor;
        this.scale = scale;
    }

    public LevelIndex getDescriptor() {
        return descriptor;
    }

    public double getScale() {
        return scale;
    }
}
