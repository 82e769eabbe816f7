/*
 * Holds a displacement in pixels for each side, set one side at a time by put, which replaces any
 * earlier value; it reports itself loaded at once.
 */
package com.quatetix.mscope.imaging.slides.physical;

import java.util.EnumMap;
import java.util.Map;

/**
 * Collects the displacement towards each side into a {@link MaximumTileDisplacement}.
 */
public class TileDisplacementBuilder implements MaximumTileDisplacement {

    private final Map<Direction, Integer> displacements = new EnumMap<Direction, Integer>(Direction.class);

    public void put(Direction direction, int displacement) {
        displacements.put(direction, displacement);
    }

    @Override
    public int getDisplacement(Direction direction) {
        // A side never put reads as 0, so an empty builder acts like tiles that lie on their grid.
        Integer d = displacements.get(direction);
        return d != null ? d : 0;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
