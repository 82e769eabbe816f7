package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;

/**
 * A slide whose levels the retiler makes from its full resolution level.
 */
public interface IZS {

    VirtualLevel getBaseLevel();

    /** The format code of the slide. */
    String getTileFormat();
}
