/*
 * Exposes a LayerInfo as a tiled level: the level index, size and tile size are copied once in the
 * constructor, tiles are read from the layer on request, and the background is white.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Color;
import java.io.IOException;

/**
 * A layer of a Zeiss slide taken from its slide info: a level of tiles the retiler wrote.
 */
public class AdditionalLayer extends TileLevel
{
    private final LayerInfo layer;

    public AdditionalLayer(LayerInfo layer)
    {
        this.layer = layer;
        setLevelIndex(layer.getLevelIndex());
        setSize(layer.getWidth(), layer.getHeight());
        setTileWidth(layer.getTileWidth());
        setTileHeight(layer.getTileHeight());
    }

    @Override
    public TileData getTileFor(TileId id) throws MScopeException, TileIndexException
    {
        try
        {
            // An I/O failure is wrapped in MScopeException, so callers see only the exceptions the
            // level declares.
            return layer.readTile(id);
        }
        catch (IOException e)
        {
            throw new MScopeException(e);
        }
    }

    @Override
    public Color getBackgroundColor()
    {
        return Color.WHITE;
    }

    @Override
    public boolean isTiled()
    {
        return true;
    }
}
