/*
 * Read-only description of one resolution level of a tiled slide: tile size and grid, pixel size
 * in micrometers, overlap, scale and magnification.
 */
package annotation.actions;

import java.awt.Color;

public interface Layer {
    int getLevel();

    Color getFillColor();

    float getScale();

    int getTileWidth();

    int getTileHeight();

    double getMicrometersPerPixelX();

    double getMicrometersPerPixelY();

    int getDigitizerWidth();

    int getDigitizerHeight();

    int getTilesX();

    int getTilesY();

    int getSlideWidth();

    float getOverlapX();

    float getOverlapY();

    int getLevelMagnification();
}
