package annotation.actions;

/**
 * A focal plane (z-level) of a virtual image, holding one layer per magnification level.
 * Ordered by index; its index is also its band index.
 */
public interface ZLevel extends LayerSpec, SlideBounds, Comparable {

    int getZLevelIndex();

    String getZLevelName();

    boolean isHighestZLevel();

    ZLevel getHigherZLevel();

    boolean isLowestZLevel();

    ZLevel getLowerZLevel();

    PixelFormat getFirstLayer();

    Iterable<PixelFormat> getLayers();

    @Override
    default int getIndex() {
        return getZLevelIndex();
    }
}
