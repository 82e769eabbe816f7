package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A Leica image and all its tiles.
 */
class LeicaImage  implements Iterable<LeicaTile> {
    private final List<LeicaTile> tiles = new LinkedList<>();
    private final int id;
    private final String name;
    private final double magnification;
    private final int width;
    private final int height;
    private final int physX;
    private final int physY;
    private final int physWidth;
    private final int physHeight;
    private final boolean transmitted;
    private final int background;
    private int maxColumn = -1;
    private int maxRow = -1;

    /**
     * Constructs a new image
     * @param id
     * @param name
     * @param magnification
     * @param width
     * @param height
     * @param physX
     * @param physY
     * @param physWidth
     * @param physHeight
     * @param transmitted
     * @param background
     */
    LeicaImage(int id,
               String name,
               double magnification,
               int width,
               int height,
               int physX,
               int physY,
               int physWidth,
               int physHeight,
               boolean transmitted,
               int background) {
        this.id = id;
        this.name = name;
        this.magnification = magnification;
        this.width = width;
        this.height = height;
        this.physX = physX;
        this.physY = physY;
        this.physWidth = physWidth;
        this.physHeight = physHeight;
        this.transmitted = transmitted;
        this.background = background;
    }

    /**
     * Returns this image's id
     *
     * @return this image's id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns this image's name
     *
     * @return this image's name
     */
    public String getName() {
        return name;
    }

    /**
     * Adds a new tile to this image
     *
     * @param tile the new tile
     */
    public void addTile(LeicaTile tile) {

        maxColumn = Math.max(tile.getColumn(),
                             maxColumn);
        maxRow = Math.max(tile.getRow(),
                          maxRow);
        tiles.add(tile);
    }

    /**
     * Returns an iterator of this image's tiles
     *
     * @return an iterator of this image's tiles
     */
    @Override
    public Iterator<LeicaTile> iterator() {
        return tiles.iterator();
    }

    /**
     * Returns the number of columns the image is composed of
     *
     * @return the number of columns
     */
    public int getColumnCount() {
        return maxColumn + 1;
    }

    /**
     * Returns the number of rows the image is composed of
     *
     * @return the number of rows
     */
    public int getRowCount() {
        return maxRow + 1;
    }

    /**
     * Returns this image's pixel width
     *
     * @return this image's pixel width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns this image's physical x position
     *
     * @return this image's x position
     */
    public int getPhysX() {
        return physX;
    }

    /**
     * Returns this image's physical y position
     *
     * @return this image's y position
     */
    public int getPhysY() {
        return physY;
    }

    /**
     * Returns this image's physical width
     *
     * @return this image's physical width
     */
    public int getPhysWidth() {
        return physWidth;
    }

    /**
     * Returns this image's physical height
     *
     * @return this image's physical height
     */
    public int getPhysHeight() {
        return physHeight;
    }

    /**
     * Returns true if this image is transmitted
     *
     * @return true if this image is transmitted
     */
    public boolean isTransmitted() {
        return transmitted;
    }

    /**
     * Returns this images background color
     *
     * @return this images background color
     */
    public int getBackground() {
        return background;
    }

    /**
     * Computes and returns this image's physical pixel size.
     *
     * @return this image's physical pixel size
     */
    public double getPhysicalPixelSize() {
        return (((physWidth / 1000.0) / width) + ((physHeight / 1000.0) / height)) / 2.0;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LeicaImage");
        sb.append("{height=").append(height);
        sb.append(", id=").append(id);
        sb.append(", mag=").append(magnification);
        sb.append(", width=").append(width);
        sb.append(", physX=").append(physX);
        sb.append(", physY=").append(physY);
        sb.append(", physWidth=").append(physWidth);
        sb.append(", physHeight=").append(physHeight);
        sb.append(", layers=[").append(CollectionUtils.join(tiles,
                                                                         ", ")).append(']');
        sb.append('}');
        return sb.toString();
    }
}
