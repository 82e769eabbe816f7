/*
 * Accumulates the values of one level and its tiles, then creates a Level from them. Setters
 * return the builder so calls can be chained, and tiles keep the order in which they were added.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;

import java.util.LinkedList;
import java.util.List;

class LevelBuilder implements Builder<Level> {
    /**
     * Insertion order is preserved, and LevelHandler adds tiles in the order the tile elements
     * appear.
     */
    private final List<Tile> tiles = new LinkedList<Tile>();
    /**
     * Numeric fields left unset keep Java's default of zero, or 0.0 for the doubles, when build
     * runs.
     */
    private int id;
    private int width;
    private int height;
    private double pixMicroWidth;
    private double pixMicroHeight;
    private int tileWidth;
    private int tileHeight;
    private int xTiles;
    private int yTiles;

    public LevelBuilder setId(int value) {
        this.id = value;
        return this;
    }

    public LevelBuilder setWidth(int value) {
        this.width = value;
        return this;
    }

    public LevelBuilder setHeight(int value) {
        this.height = value;
        return this;
    }

    public LevelBuilder setPixMicroWidth(double value) {
        this.pixMicroWidth = value;
        return this;
    }

    public LevelBuilder setPixMicroHeight(double value) {
        this.pixMicroHeight = value;
        return this;
    }

    public LevelBuilder setTileWidth(int value) {
        this.tileWidth = value;
        return this;
    }

    public LevelBuilder setTileHeight(int value) {
        this.tileHeight = value;
        return this;
    }

    public LevelBuilder setXTiles(int value) {
        this.xTiles = value;
        return this;
    }

    public LevelBuilder setYTiles(int value) {
        this.yTiles = value;
        return this;
    }

    public LevelBuilder addTile(Tile value) {
        tiles.add(value);
        return this;
    }

    @Override
    public Level build() throws IncompleteDataException {
        // The builder's own tiles field is passed, not a new list.
        return new Level(id, width, height, pixMicroWidth, pixMicroHeight, tileWidth, tileHeight,
                xTiles, yTiles, tiles);
    }
}
