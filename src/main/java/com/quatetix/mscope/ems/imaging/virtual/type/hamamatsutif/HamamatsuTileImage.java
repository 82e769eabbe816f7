package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffTileImage;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One level of a Hamamatsu NDPI file: a single JPEG image with restart markers, whose
 * restart intervals (the tile offsets, relative to the JPEG's start) are cut out and put
 * together as small JPEG images, one per tile.
 */
public class HamamatsuTileImage extends TiffTileImage
{
    private final SeekableStream stream;

    /** Offset of the JPEG image in the file */
    private final long jpegOffset;

    /** Length of the JPEG image */
    private final long jpegLength;

    /** The JPEG header up to the first restart interval, with the frame size of a tile to patch in */
    private byte[] header;
    private int frameSizeOffset;
    private int mcuWidth;
    private int mcuHeight;
    private int intervalsAcross;

    public HamamatsuTileImage(SeekableStream in, int pageIndex, int pageCount, TIFFDirectory2GB dir, ParameterBlock pb)
    {
        super(in, pageIndex, pageCount, dir, pb);
        this.stream = in;
        this.jpegOffset = dir.getField(273).getAsLong(0);
        this.jpegLength = dir.getField(279).getAsLong(0);
    }

    /**
     * Reads the JPEG header and takes the tile size from it: a tile is one restart
     * interval wide and as many rows of MCUs high as fit into the tile height.
     */
    public void prepare() throws IOException
    {
        header = read(0, (int) getTileOffsets()[0]);
        int restartInterval = 0;
        for (int i = 2; i + 4 <= header.length && (header[i] & 0xff) == 0xff; i += 2 + u16(header, i + 2)) {
            int marker = header[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xc2) {
                frameSizeOffset = i + 5;
                int hMax = 1, vMax = 1;
                for (int c = 0; c < (header[i + 9] & 0xff); c++) {
                    int sampling = header[i + 11 + 3 * c] & 0xff;
                    hMax = Math.max(hMax, sampling >> 4);
                    vMax = Math.max(vMax, sampling & 15);
                }
                mcuWidth = 8 * hMax;
                mcuHeight = 8 * vMax;
            }
            else if (marker == 0xdd) {
                restartInterval = u16(header, i + 4);
            }
        }
        if (restartInterval == 0 || mcuWidth == 0) {
            throw new IOException("NDPI level has no restart markers");
        }
        intervalsAcross = (getWidth() + mcuWidth - 1) / mcuWidth / restartInterval;
        setTileWidth(restartInterval * mcuWidth);
        setTileHeight(Math.max(mcuHeight, getTileHeight() / mcuHeight * mcuHeight));
    }

    @Override
    public TileData readTile(TileId tileId) throws TileIndexException
    {
        if (header == null)
            return super.readTile(tileId);
        final TileCoordinate p = tileId.getPosition();
        if (p.getX() < 0 || p.getY() < 0 || p.getX() >= getTilesAcross() || p.getY() >= getTilesDown())
            throw new TileIndexException("No tile " + p + " in " + this);
        return () -> readJpeg(p.getX(), p.getY());
    }

    /**
     * Puts the restart intervals of a tile together into one JPEG image, numbering
     * their restart markers anew.
     */
    private byte[] readJpeg(int x, int y) throws IOException, MScopeException
    {
        long[] offsets = getTileOffsets();
        int width = Math.min(getTileWidth(), getWidth() - x * getTileWidth());
        int height = Math.min(getTileHeight(), getHeight() - y * getTileHeight());
        int firstRow = y * getTileHeight() / mcuHeight;
        int rows = (height + mcuHeight - 1) / mcuHeight;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = header.clone();
        head[frameSizeOffset] = (byte) (height >> 8);
        head[frameSizeOffset + 1] = (byte) height;
        head[frameSizeOffset + 2] = (byte) (width >> 8);
        head[frameSizeOffset + 3] = (byte) width;
        out.write(head);
        for (int row = 0; row < rows; row++) {
            int interval = (firstRow + row) * intervalsAcross + x;
            long end = interval + 1 < offsets.length ? offsets[interval + 1] : jpegLength;
            byte[] data = read(offsets[interval], (int) (end - offsets[interval]));
            int length = data.length;
            // Leave out the marker that ends the interval (a restart marker or the end of image)
            if (length >= 2 && (data[length - 2] & 0xff) == 0xff && (data[length - 1] & 0xff) >= 0xd0) {
                length -= 2;
            }
            out.write(data, 0, length);
            out.write(0xff);
            out.write(row + 1 < rows ? 0xd0 + row % 8 : 0xd9);
        }
        return out.toByteArray();
    }

    private byte[] read(long offset, int length) throws IOException
    {
        byte[] data = new byte[length];
        synchronized (stream) {
            stream.seek(jpegOffset + offset);
            stream.readFully(data);
        }
        return data;
    }

    private static int u16(byte[] b, int i)
    {
        return (b[i] & 0xff) << 8 | b[i + 1] & 0xff;
    }
}
