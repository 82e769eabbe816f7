package annotation.actions;

/**
 * A change of the tiles of a tile source, handed to its {@link TileListener}.
 */
public class TileEvent {
}
