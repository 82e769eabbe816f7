/*
 * Produces JPEG tile bytes for a tile reader that has no real slide data. The requested tile id is
 * ignored. If an image was given, that image is encoded on every call; otherwise a 512x512 white
 * tile is drawn with the no-image picture centred on it.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.ems.imaging.virtual.SlideTileReader;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class NoImageRenderer implements SlideTileReader {
	private static final Logger LOG = Logger.getLogger(NoImageRenderer.class);
	
	/**
	 * Antialiasing, text antialiasing and bicubic interpolation are applied to both drawing
	 * surfaces.
	 */
	private static final Map<RenderingHints.Key, Object> RENDERING_HINTS;
	
	static {
		RENDERING_HINTS = new HashMap<>();
		RENDERING_HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		RENDERING_HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		RENDERING_HINTS.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	}
	
	private final BufferedImage image;
	
	public NoImageRenderer() {
		this.image = null;
	}
	
	public NoImageRenderer(BufferedImage image) {
		this.image = image;
	}

	@Override
	public byte[] readTile(TileId tileId) throws IOException {
		if(image != null) {
			return ImageCodec.writeJpeg(image);
		}
		
		BufferedImage b_image = new BufferedImage(
				512, 
				512, 
				BufferedImage.TYPE_INT_RGB);	
		
		Graphics2D g = b_image.createGraphics();
		g.setRenderingHints(RENDERING_HINTS);
		
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 512, 512);
		
		try {
			final URL imageUrl =
				ImageLoader.getResource("images/no-image_200x200.png");
			// If the bundled picture is missing, the result is an empty byte array, not a blank
			// tile.
			if(imageUrl == null) {
				LOG.error("Can't find 'images/no-image_200x200.png'");
				return new byte[0];
			}
			
			final BufferedImage noImage = ImageIO.read(imageUrl);
			
			final Graphics2D imageG = noImage.createGraphics();
			imageG.setRenderingHints(RENDERING_HINTS);
			imageG.drawImage(noImage, 0, 0, null);
			imageG.dispose();
			
			// Centres the picture, e.g. a 200-pixel-wide image is placed at x = (512-200)/2 = 156.
			g.drawImage(noImage, (512 - noImage.getWidth()) / 2, (512 - noImage.getHeight()) / 2, null);
		} catch(IOException e) {
			// If the picture cannot be read, the error is logged and the plain white tile is still
			// encoded and returned.
			LOG.warn(e);
		}
		g.dispose();
		
		byte[] jpegContents = ImageCodec.writeJpeg(b_image);
		return jpegContents;
	}
}
