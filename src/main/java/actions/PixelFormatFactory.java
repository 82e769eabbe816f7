package actions;

import annotation.actions.ImageStatus;
import annotation.actions.PixelFormat;
import annotation.actions.SlideLevel;
import annotation.actions.ZLevel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import core.ImageBand;
import core.ImageLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the layers of an image: by z level, by a magnification rounded to one of its levels, by a viewport.
 */
public final class PixelFormatFactory {

	private PixelFormatFactory() {
	}

	/**
	 * @return the z level of the index, the image's first when it has none of that index
	 */
	public static ZLevel zLevelAt(int index, ImageStatus image) {
		ZLevel first = null;
		for (ImageBand band : image.getBands()) {
			ZLevel zLevel = (ZLevel) band;
			if (zLevel.getZLevelIndex() == index) {
				return zLevel;
			}
			first = first != null ? first : zLevel;
		}
		return first;
	}

	/**
	 * @return the magnification of the image's level that the magnification rounds to, the magnification itself when
	 *         none does
	 */
	public static double roundMagnification(double magnification, SlideUtils.RoundingMode mode, ImageStatus image) {
		SlideLevel level = SlideUtils.findNearest(magnification, mode, levels(image));
		return level != null ? level.getScale() : magnification;
	}

	/**
	 * @return the layer of the image's smallest level that covers the viewport, its largest when none does
	 */
	public static PixelFormat forViewport(AnchorPosition viewport, ImageStatus image) {
		SlideLevel covering = null;
		SlideLevel largest = null;
		for (SlideLevel level : levels(image)) {
			PixelFormat format = image.getPixelFormat((ImageLevel) level, null);
			if ((format.getSize().getWidth() >= viewport.getWidth() || format.getSize().getHeight() >= viewport.getHeight())
					&& (covering == null || level.getScale() < covering.getScale())) {
				covering = level;
			}
			if (largest == null || level.getScale() > largest.getScale()) {
				largest = level;
			}
		}
		return image.getPixelFormat((ImageLevel) (covering != null ? covering : largest), null);
	}

	private static List<SlideLevel> levels(ImageStatus image) {
		List<SlideLevel> levels = new ArrayList<SlideLevel>();
		for (ImageLevel level : image.getLevels()) {
			levels.add((SlideLevel) level);
		}
		return levels;
	}
}
