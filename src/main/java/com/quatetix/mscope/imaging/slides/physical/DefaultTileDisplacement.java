package com.quatetix.mscope.imaging.slides.physical;

/**
 * The displacement of tiles that lie exactly on their grid.
 */
public class DefaultTileDisplacement implements MaximumTileDisplacement {

    @Override
    public int getDisplacement(Direction direction) {
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
