package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

/**
 * A tiled scan whose lower levels the retiler makes from its full resolution level.
 */
public interface TiledScanImage {

    VirtualLevel getBaseLevel();

    /** The format code of the slide. */
    String getTileFormat();
}
