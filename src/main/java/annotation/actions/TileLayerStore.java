package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.Openable;

/**
 * This represents a tile layer that can be read, written, opened and closed.
 * It is not guaranteed to be thread safe; the concrete implementation is
 * responsible for safety.
 */
interface TileLayerStore extends TileLayerAccess, Openable {
}
