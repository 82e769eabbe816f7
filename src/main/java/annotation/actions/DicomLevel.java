package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomLayerMetaData;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomTileMetaData;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.Tag;
import org.dcm4che2.io.DicomInputStream;

/**
 * A level of a DICOM whole-slide image: the frames of one or more DICOM files, each frame a tile
 * placed by its position in the total pixel matrix. A tile is the encapsulated frame as stored.
 */
public class DicomLevel extends VirtualLevelBase {

    /** The file and frame number of each tile, by column and row. */
    private final Map<Long, Object[]> frames = new HashMap<Long, Object[]>();

    /** The encapsulated pixel data of the files, once read. */
    private final Map<File, DicomElement> pixelData = new HashMap<File, DicomElement>();

    private final int magnification;

    public DicomLevel(LevelIndex levelIndex, DicomLayerMetaData layer) {
        setLevelIndex(levelIndex);
        setSize(layer.getTotalPixelMatrixColumns(), layer.getTotalPixelMatrixRows());
        setTileWidth(layer.getTileWidth());
        setTileHeight(layer.getTileHeight());
        setPixelSize(layer.getMicronsPerPixel());
        magnification = layer.getApparentMagnification();
        addMetaData(layer);
    }

    /** Adds the frames of another file of this level. */
    public void addMetaData(DicomLayerMetaData layer) {
        List<DicomTileMetaData> tiles = layer.getTilesData();
        for (int frame = 0; frame < tiles.size(); frame++) {
            DicomTileMetaData tile = tiles.get(frame);
            frames.put(key((tile.getColumnPosition() - 1) / getTileWidth(), (tile.getRowPosition() - 1) / getTileHeight()),
                new Object[] {layer.getFile(), frame});
        }
    }

    public int getMagnification() {
        return magnification;
    }

    private static long key(int column, int row) {
        return (long) column << 32 | row;
    }

    @Override
    public TileData readTile(TileId tileId) throws MScopeException, IOException, TileIndexException {
        final Object[] frame = frames.get(key(tileId.getPosition().getX(), tileId.getPosition().getY()));
        if (frame == null)
            return new EmptyTile();
        final DicomElement pixels = readPixelData((File) frame[0]);
        if (pixels == null || !pixels.hasFragments())
            throw new MScopeException("No encapsulated pixel data in " + frame[0]);
        return new TileData() {
            @Override
            public byte[] getBytes() {
                // fragment 0 is the basic offset table
                return pixels.getFragment((Integer) frame[1] + 1);
            }
        };
    }

    private synchronized DicomElement readPixelData(File file) throws IOException {
        if (!pixelData.containsKey(file)) {
            DicomInputStream in = new DicomInputStream(file);
            try {
                pixelData.put(file, in.readDicomObject().get(Tag.PixelData));
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
        return pixelData.get(file);
    }

    @Override
    public synchronized void close() throws IOException {
        pixelData.clear();
    }
}
