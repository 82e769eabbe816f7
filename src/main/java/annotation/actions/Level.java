package annotation.actions;

import java.util.List;

/**
 * A level of a slide: its size, pixel size in micrometres, and its grid of tiles.
 */
public class Level {

    private final int id;
    private final int width;
    private final int height;
    private final double pixMicroWidth;
    private final double pixMicroHeight;
    private final int tileWidth;
    private final int tileHeight;
    private final int xTiles;
    private final int yTiles;
    private final List<Tile> tiles;

    Level(int id, int width, int height, double pixMicroWidth, double pixMicroHeight, int tileWidth, int tileHeight,
          int xTiles, int yTiles, List<Tile> tiles) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.pixMicroWidth = pixMicroWidth;
        this.pixMicroHeight = pixMicroHeight;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.xTiles = xTiles;
        this.yTiles = yTiles;
        this.tiles = tiles;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getPixMicroWidth() {
        return pixMicroWidth;
    }

    public double getPixMicroHeight() {
        return pixMicroHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getXTiles() {
        return xTiles;
    }

    public int getYTiles() {
        return yTiles;
    }

    /** The tiles stored in the slide's file, where the description lists them. */
    public List<Tile> getTiles() {
        return tiles;
    }

    /** Whether the size of the level's pixels is known. */
    public boolean isCalibrated() {
        return pixMicroWidth > 0;
    }

    /** The distance between neighbouring pixels, in micrometres. */
    public double getLayerSpacing() {
        return pixMicroWidth;
    }
}
