/*
 * Collects a tile's x and y position, offset and size and builds a Tile from them; setters chain,
 * and any value never set stays zero.
 */
package annotation.actions;

import com.quatetix.mscope.common.Builder;

class TileBuilder implements Builder<Tile> {
    private int x;
    private int y;
    private int offset;
    private int size;

    public TileBuilder setX(int value) {
        this.x = value;
        return this;
    }

    public TileBuilder setY(int value) {
        this.y = value;
        return this;
    }

    public TileBuilder setOffset(int value) {
        this.offset = value;
        return this;
    }

    public TileBuilder setSize(int value) {
        this.size = value;
        return this;
    }

    @Override
    public Tile build() throws IncompleteDataException {
        // Each call creates a new Tile from the current values.
        return new Tile(x, y, offset, size);
    }

}
