/*
 * Reads only the header of the macro image through ImageIO to learn its width and height. It then
 * registers a single level at index (0, 0) whose one tile covers the whole image.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The macro image of a Bacus WebSlide ({@code Macro.jpg}): one level that is one tile.
 */
class BacusMacroImage extends VirtualImageBase {

	BacusMacroImage(File file) throws IOException, MScopeException {
		int width;
		int height;
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			// An empty reader iterator means ImageIO recognises no format in the file, so
			// construction fails with MScopeException rather than with NoSuchElementException from
			// next().
			if (!readers.hasNext())
				throw new MScopeException("Macro image " + file + " is not an image");
			ImageReader reader = readers.next();
			reader.setInput(in);
			width = reader.getWidth(0);
			height = reader.getHeight(0);
			reader.dispose();
		}
		setSize(width, height);
		LevelIndex index = LevelIndex.of(0, 0);
		// The tile size equals the level size, so the level holds exactly one tile; pixel sizes
		// and macro offsets are passed as zero.
		levels.put(index, new BacusMacroLevel(this, index, width, height, width, height, 0, 0, 0, 0, file));
	}

	@Override
	public String getTypeName() throws MScopeException {
		return VirtualImageUtils.ImageType.BACUS.getDisplayName();
	}

	@Override
	public String getImageType() throws MScopeException {
		return VirtualImageUtils.ImageType.BACUS.getId();
	}
}
