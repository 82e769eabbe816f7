package annotation.actions;

/**
 * This represents both the read and write access to a tile layer source.
 */
interface TileLayerAccess extends TileLayerSource, TileLayerWriter {
}
