package annotation.actions;

/**
 * A tile of a level as the slide description lists it: its column and row, and where its bytes lie in the file.
 */
class Tile {

    private final int x;
    private final int y;
    private final int offset;
    private final int size;

    Tile(int x, int y, int offset, int size) {
        this.x = x;
        this.y = y;
        this.offset = offset;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
