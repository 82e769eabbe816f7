package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

/**
 * Represents a layer of a Zeiss image.<br>
 * Tiles are located through the tile index of the layer; positions without
 * tile data are served by a blank tile.
 */
public class ZeissLevel extends TileLevel
{

    /**
     * Slide description this layer belongs to.
     */
    protected ZeissSlide slidedat;

    /**
     * Reference to the Layer object that this ZeissLayer is tied to.
     */
    protected Layer level;

    /**
     * Object that contains a mapping for each valid tile to its grid position (Tile Layout)
     */
    protected TileIndex tileLayout;

    /**
     * Empty tile returned for positions without tile data. Created on first use.
     */
    protected AbstractTile blankTile;

    /**
     * Constructs a ZeissLayer from a specified level in the Zeiss image
     *
     * @param level Level of the Zeiss image
     * @param slidedat Slide description of the Zeiss image
     */
    public ZeissLevel(int level, ZeissSlide slidedat) throws MScopeException, IOException
    {
        super();
        this.slidedat = slidedat;

        this.level = slidedat.getLayer(level);

        tileLayout = new TileIndex(this.level);

        tileLayout.loadIndex(slidedat.getIndexFile(), readDataOffset());

        // Setup virtual image properties
        setLevelIndex(LevelIndex.of(0, level));
        setSize(this.level.getTileWidth(), this.level.getTileHeight());
        setTileWidth(this.level.getDigitizerWidth());
        setTileHeight(this.level.getDigitizerHeight());
        setOverlapX(this.level.getOverlapX());
        setOverlapY(this.level.getOverlapY());
        setPixelSize((this.level.getMicrometersPerPixelX() + this.level.getMicrometersPerPixelY()) / 2.0);
        setMagnification(this.level.getLevelMagnification());
    }

    /**
     * Checks whether tile data exists at the specified position.
     *
     * @param col tile column
     * @param row tile row
     * @return true if the tile index holds data for the position
     */
    protected boolean hasTile(int col, int row)
    {
        return tileLayout.hasTile(col, row);
    }

    @Override
    public String getTypeName() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getDisplayName();
    }

    /**
     * Gets a tile at the specified tile index.
     *
     * @param tileIdx tile index
     * @return the tile data, or the blank tile if no data exists at the index
     * @throws TileIndexException if the index lies outside the layer
     */
    public AbstractTile getTile(TileId tileIdx) throws TileIndexException
    {
        AbstractTile tile;

        // Check for valid index
        if (tileIdx.getColumn() >= 0 && tileIdx.getColumn() < level.getTilesX()
                && tileIdx.getRow() >= 0 && tileIdx.getRow() < level.getTilesY())
        {
            if (hasTile(tileIdx.getColumn(), tileIdx.getRow()))
            {
                tile = new UncompressedTile(
                        slidedat.getDataFile(tileLayout.getTileId(tileIdx.getColumn(), tileIdx.getRow())),
                        tileLayout.getTileOffset(tileIdx.getColumn(), tileIdx.getRow()),
                        tileLayout.getTileSize(tileIdx.getColumn(), tileIdx.getRow()),
                        tileOrigin(tileIdx.getColumn(), tileIdx.getRow()));
            }
            else
            {
                tile = getBlankTile();
            }
        }
        else
        {
            throw new TileIndexException("Invalid tile index " + tileIdx.getColumn() +
                    "x" + tileIdx.getRow());
        }

        return tile;
    }

    private Point tileOrigin(int col, int row)
    {
        int dataCol = col / slidedat.getCameraDivisions();
        int dataRow = row / slidedat.getCameraDivisions();
        int relCol = col % slidedat.getCameraDivisions();
        int relRow = row % slidedat.getCameraDivisions();

        Point p;

        if (level.getScale() == 0.0f && slidedat.hasTile(dataCol, dataRow))
        {
            p = new Point(slidedat.getTileOrigin(dataCol, dataRow));

            // The stored position refers to the full sized layer, so scale it down by 2^level.
            int factor = (int) Math.round(Math.pow(2, levelIndex.getLevel()));
            p.x /= factor;
            p.y /= factor;

            // Add offset of individual pieces
            p.x += relCol * tileWidth;
            p.y += relRow * tileHeight;
        }
        else
        {
            p = new Point((int) (col * (tileWidth - getOverlapX())), (int) (row * (tileHeight - getOverlapY())));
        }

        return p;
    }

    /**
     * Returns the tile used for positions without tile data.
     * An EmptyTile is created on first use.
     *
     * @return an empty tile.
     */
    protected AbstractTile getBlankTile()
    {
        if (blankTile == null)
        {
            blankTile = new EmptyTile();
        }

        return blankTile;
    }

    /**
     * Reads the data offset of this layer from the index file.
     *
     * @return an address
     * @throws IOException if the index file cannot be read
     */
    private long readDataOffset() throws IOException
    {
        long offset;
        VirtualRandomAccessFile input = slidedat.getIndexFile();

        try
        {
            input.getLock().lock();

            input.seek(37); // skip some other header stuff
            long levelOfs = VirtualImageUtils.readLong(input);

            input.seek(levelOfs);

            // skip the entries of the preceding layers
            for (int i = 0; i < level.getLevel(); i++)
            {
                VirtualImageUtils.readLong(input);
            }

            // Go to layer that contains the desired level.
            long layerOfs = VirtualImageUtils.readLong(input);
            input.seek(layerOfs);

            VirtualImageUtils.readLong(input);
            offset = VirtualImageUtils.readLong(input);
        }
        finally
        {
            input.getLock().unlock();
        }

        return offset;
    }

    @Override
    public Color getBackgroundColor()
    {
        return level.getFillColor();
    }

    @Override
    public String getDescription(boolean verbose)
    {
        return "Layer " + levelIndex.getLevel() + ", size: " +
                width + "x" + height
                + ", tiles: " + level.getTilesX() + "x" + level.getTilesY()
                + " (" + level.getDigitizerWidth() + "x" + level.getDigitizerHeight()
                + ")"
                + ", Offset X: " + level.getOverlapX()
                + ", Offset Y: " + level.getOverlapY()
                + ", MPP: " + getPixelSize();
    }

    @Override
    public int getMarginLeft()
    {
        return this.isOldVersion() ? slidedat.getMaxNegX() : 0;
    }

    @Override
    public int getMarginTop()
    {
        return this.isOldVersion() ? slidedat.getMaxPosY() : 0;
    }

    @Override
    public int getMarginRight()
    {
        return this.isOldVersion() ? slidedat.getMaxPosX() : 0;
    }

    @Override
    public int getMarginBottom()
    {
        return this.isOldVersion() ? slidedat.getMaxNegY() : 0;
    }

    private boolean isOldVersion()
    {
        return getVersion() <= 2;
    }

    @Override
    public boolean isTiled()
    {
        return true;
    }

    @Override
    public TileData getTileFor(TileId id) throws MScopeException,
            TileIndexException
    {
        return getTile(id);
    }

}
