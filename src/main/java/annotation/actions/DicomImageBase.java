/*
 * Treats a single-frame DICOM file as a virtual image with one level and one tile that spans the
 * whole image. open first calls the subclass's readMetadata, which must set width and height. It
 * then registers level 0, where every tile request returns this object as the tile data. Tile
 * bytes therefore come from the subclass, which can use loadBytes to get the first frame
 * re-encoded as JPEG. The file must be set with setFile before open, and before the size or date
 * is read.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevelBase;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * A DICOM image of one frame, such as the label or the macro image of a slide: one level of one
 * tile, the frame as JPEG, read through the ImageIO reader of the format "DICOM".
 */
public abstract class DicomImageBase extends VirtualImageBase implements TileData, VirtualImageFile {

    protected File file;

    /** Reads the size and the properties of the image. */
    protected abstract void readMetadata() throws IOException, MScopeException;

    @Override
    public void open() throws MScopeException, IOException {
        // width and height must be known here, because the level is sized from them below.
        readMetadata();
        VirtualLevelBase level = new VirtualLevelBase() {
            @Override
            public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException,
                    TileIndexException {
                // Any tile id gets the whole image, because the level holds only one tile.
                return DicomImageBase.this;
            }
        };
        level.setSize(width, height);
        // The tile size equals the image size, which is what makes the level a single tile.
        level.setTileWidth(width);
        level.setTileHeight(height);
        levels.put(LevelIndex.of(0, 0), level);
        super.open();
    }

    /** The first frame of the file, as JPEG. */
    protected byte[] loadBytes() throws IOException, MScopeException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("DICOM");
        // ImageIO finds no reader unless a DICOM reader plugin is registered, and in that case
        // loading fails.
        if (!readers.hasNext())
            throw new MScopeException("No DICOM image reader");
        ImageReader reader = readers.next();
        BufferedImage image;
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            // Only frame 0 is decoded.
            image = reader.read(0);
        } finally {
            // The reader is disposed whether reading succeeds or fails, and try-with-resources
            // closes the input stream.
            reader.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The decoded frame is re-encoded as JPEG in memory, so the bytes returned differ from the
        // pixel data stored in the file.
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }

    @Override
    public Metadata getMetadata() {
        return new Metadata(width, height, getPixelSize());
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public long getTotalSize() {
        // File.length returns 0 for a missing file instead of throwing.
        return file.length();
    }

    @Override
    public Date getDate() {
        // lastModified returns 0 for a missing file, which gives Date(0).
        return new Date(file.lastModified());
    }
}
