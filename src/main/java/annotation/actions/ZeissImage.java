/*
 * Joins the virtual image, sub-image and level types into one, adding a background colour, a level
 * number and a tiled flag.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.awt.Color;

public interface ZeissImage extends VirtualImage, VirtualSubImage, VirtualLevel {
    Color getBackgroundColor();

    int getLevel();

    boolean isTiled();
}
