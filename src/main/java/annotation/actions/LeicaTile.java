package annotation.actions;

/**
 * One stored plane of a Leica image: the TIFF directory (level) holding it, its resolution index (column), its z
 * plane (row) and its pixel size (address by length).
 */
class LeicaTile {
    private final int level;
    private final int column;
    private final int row;
    private final int address;
    private final int length;

    LeicaTile(int level, int column, int row, int address, int length) {
        this.level = level;
        this.column = column;
        this.row = row;
        this.address = address;
        this.length = length;
    }

    public int getLevel() {
        return level;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public int getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "LeicaTile{ifd=" + level + ", r=" + column + ", z=" + row + ", size=" + address + "x" + length + '}';
    }
}
