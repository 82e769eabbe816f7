package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.util.Collections;
import java.util.List;

/**
 * A level of a Zeiss slide, read as an image of its own: a grid of tiles that may overlap
 * their neighbours, with margins by which the tiles may lie off the grid.
 */
public abstract class TileLevel extends VirtualLevelBase implements ZeissImage
{
    private float overlapX;
    private float overlapY;
    private int magnification;
    private boolean open = true;

    /**
     * Reads the tile of the given grid position.
     */
    public abstract TileData getTileFor(TileId id) throws MScopeException, TileIndexException;

    @Override
    public TileData readTile(TileId tileId) throws MScopeException, TileIndexException
    {
        return getTileFor(tileId);
    }

    public float getOverlapX()
    {
        return overlapX;
    }

    public void setOverlapX(float overlapX)
    {
        this.overlapX = overlapX;
    }

    public float getOverlapY()
    {
        return overlapY;
    }

    public void setOverlapY(float overlapY)
    {
        this.overlapY = overlapY;
    }

    public int getMagnification()
    {
        return magnification;
    }

    public void setMagnification(int magnification)
    {
        this.magnification = magnification;
    }

    /**
     * Version of the file format the level was read from; levels that do not record one count as the first.
     */
    public int getVersion()
    {
        return 0;
    }

    @Override
    public int getLevel()
    {
        return levelIndex.getLevel();
    }

    @Override
    public int getMarginLeft()
    {
        return 0;
    }

    @Override
    public int getMarginTop()
    {
        return 0;
    }

    @Override
    public int getMarginRight()
    {
        return 0;
    }

    @Override
    public int getMarginBottom()
    {
        return 0;
    }

    @Override
    public void open()
    {
        open = true;
    }

    @Override
    public boolean isOpen()
    {
        return open;
    }

    @Override
    public void close()
    {
        open = false;
    }

    @Override
    public String getTypeName() throws MScopeException
    {
        return VirtualImageUtils.ImageType.ZEISS.getDisplayName();
    }

    @Override
    public String getImageType()
    {
        return VirtualImageUtils.ImageType.ZEISS.getId();
    }

    @Override
    public String getDescription(boolean detailed)
    {
        return toString();
    }

    @Override
    public int getLevelCount(int layer)
    {
        return 1;
    }

    @Override
    public VirtualLevel getLevel(LevelIndex levelIndex)
    {
        return this;
    }

    @Override
    public List<NameValuePair> getProperties()
    {
        return Collections.emptyList();
    }
}
