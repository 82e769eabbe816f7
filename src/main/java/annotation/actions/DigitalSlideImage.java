/*
 * Reads an mScope Digital Slide file as a tiled image pyramid. open() checks the header text and
 * reads the tile code and full-resolution size. It then builds one TiledPhysicalLayer per level
 * through initLayers and reads each level's tile table from the offsets stored in the header. The
 * RandomAccessFile stays open and shared until close(), which closes the layers before the file.
 * setFile must be called before open(), since open() reads slideFile.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DigitalSlideImage extends VirtualImageBase implements VirtualImageFile {
	/**
	 * Read handle opened by open() and shared by the rest of the class; close() sets it back to
	 * null.
	 */
	RandomAccessFile raf;
	private int tileWidth;
	private int tileHeight;
	/**
	 * Index 0 is full resolution, and each following level halves both sides, rounding up.
	 */
	TiledPhysicalLayer[] layers;
  private int channelCount;
  private int dataSize;
  File slideFile;

	@Override
	public void open() throws MScopeException, IOException {
    super.open();
		raf = new RandomAccessFile(slideFile, "r");
		// Reads exactly as many bytes as the expected header text. A different prefix fails here,
		// before the try block, so that error is not rewrapped as corruption.
		byte[] tmp = new byte["mScope Digital Slide".length()];
		raf.read(tmp);
		String str = new String(tmp);
		if (!str.equals("mScope Digital Slide"))
			throw new MScopeException("image file not recognized as an mScope Digital Slide");
		try {
		int tileWidth;
		int tileHeight;
		// The tile code is one byte, followed by the slide width and height as big-endian ints.
		raf.seek(23);
		int tileCode = raf.read();
		int slideWidth = raf.readInt();
		int slideHeight = raf.readInt();
		// Unknown codes, like 0x80, fall back to 128 by 128 tiles.
		switch (tileCode) {
		case 0x83:
			tileWidth = 256;
			tileHeight = 256;
			break;
		case 0x82:
			tileWidth = 240;
			tileHeight = 240;
			break;
		case 0x84:
			tileWidth = 320;
			tileHeight = 240;
			break;
		case 0x85:
			tileWidth = 512;
			tileHeight = 512;
			break;
		case 0x86:
			tileWidth = 768;
			tileHeight = 768;
			break;
		case 0x87:
			tileWidth = 1024;
			tileHeight = 1024;
			break;
		case 0x80:
		default:
			tileWidth = 128;
			tileHeight = 128;
			break;
		}
    initLayers(slideWidth, slideHeight, tileWidth, tileHeight);

    raf.seek(38);
    raf.read();
    channelCount = dataSize / (3 * tileWidth * tileHeight);

		raf.seek(0x30);
		long[] offsets = new long[layers.length];
		for (int i = 0; i < offsets.length; ++i) {
			// The mask keeps each 32-bit offset unsigned, so a value above 2^31 does not become a
			// negative seek position.
			offsets[i] = 0x00ffffffffL & raf.readInt();
		}
		// the tile table offsets are stored in reverse level order
		for (int i = 0; i < offsets.length; ++i) {
			raf.seek(offsets[i]);
			layers[offsets.length-1-i].readTileTable();
		}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new MScopeException("slide file corrupt", e);
		}
	}
	@Override
	public void close() throws IOException {
    super.close();
		if (layers != null) {
			for (TiledPhysicalLayer l : layers)
				if (l != null)
					l.close();
		}
		if (raf != null) {
			synchronized (raf) {
				raf.close();
				raf = null;
			}
		}
	}

	@Override
	public VirtualLevel getLevel(LevelIndex lev) {
		return layers[lev.getLevel()];
	}

	@Override
	public String getDescription(boolean forceGrayscale) {
		return "Slide Image, size = " + width + " x " + height + ", "
		+ (layers != null ? Integer.toString(layers.length) : "no")
		+ " layers"
		;
	}

	public void initLayers(int width, int height, int tileWidth, int tileHeight) throws MScopeException, IOException {
		// Calls the base setSize directly rather than this.setSize, which would loop back into
		// initLayers.
		super.setSize(width,  height);
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// Count the levels needed until the smallest one fits into a single tile
		int levCount = 1;
		int lw = this.width;
		int lh = this.height;
		// Example: 1000 by 600 with 256-pixel tiles goes 1000x600, 500x300, 250x150, giving three
		// levels.
		while (lw > this.tileWidth || lh > this.tileHeight) {
			levCount++;
			lw = lw+1 >> 1;
			lh = lh+1 >> 1;
		}
		layers = new TiledPhysicalLayer[levCount];
		lw = this.width;
		lh = this.height;
		for (int i = 0; i < layers.length; ++i) {
			layers[i] = new TiledPhysicalLayer(this, i, this.width, this.height, this.tileWidth, this.tileHeight);
			lw = lw+1 >> 1;
			lh = lh+1 >> 1;
		}
	}

	@Override
	public void setSize(int width, int height) throws IOException, MScopeException {
		// Resizing always resets the tile size to 128 by 128 and rebuilds every level.
		initLayers(width, height, 128, 128);
	}
	@Override
	public int getLevelCount(int lev)  {
		return layers.length;
	}
	public long computeSize() throws MScopeException, IOException {
		// Starts from the slide file's length and adds the total size of any level from index 1 on
		// that is itself a VirtualImageFile.
		long len = raf.length();
		for (int i = 1; i < layers.length; ++i) {
			TiledPhysicalLayer l = layers[i];
			if (l instanceof VirtualImageFile) {
				VirtualImageFile f = (VirtualImageFile) l; 
				len += f.getTotalSize();
			}
		}
		return len;
	}


	public int getTileWidth() {
		return tileWidth;
	}


	public int getTileHeight() {
		return tileHeight;
	}




	@Override
	public void setFile(File f) {
		slideFile = f;
	}




	@Override
	public File getFile() {
		return this.slideFile;
	}

	@Override
	public File getDirectory() {
		// Throws NullPointerException if setFile was never called.
		return slideFile.getParentFile();
	}

	@Override
	public List<File> getAllFiles() {
		return Collections.singletonList(slideFile);
	}




	@Override
	public long getTotalSize() throws MScopeException {
		try {
			return computeSize();
		} catch (IOException e) {
			throw new MScopeException(e);
		}
	}




	@Override
	public Date getDate() {
		return VirtualImageMetadata.getModifiedDate(slideFile);
	}




	public String getFileLabel() {
		return VirtualImageMetadata.getFileLabel(slideFile);
	}




	public String getFileId() throws MScopeException {
		return VirtualImageMetadata.computeHash(slideFile);
	}




	@Override
	public String getImageType() throws MScopeException {
		return VirtualImageUtils.ImageType.MSCOPE_SLIDE.getId();
	}




	@Override
	public String getTypeName() throws MScopeException {
		return VirtualImageUtils.ImageType.MSCOPE_SLIDE.getDisplayName();
	}

}
