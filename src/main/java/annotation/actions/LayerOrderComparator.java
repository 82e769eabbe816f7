package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.Comparator;

final class LayerOrderComparator implements Comparator {

	/**
	 * Typed layer comparison method.  Like java.lang.Comparator#compare, but
	 * for PixelFormats specifically.
	 * @param o1 The first layer to compare.
	 * @param o2 The second layer to compare.
	 * @return int scale order comparison result.
	 */
	public int compareLayers(final PixelFormat o1, final PixelFormat o2) {
		return SlideUtils.compareScales(o1.getRelativeMagnification(), o2.getRelativeMagnification());
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		return compareLayers((PixelFormat) o1, (PixelFormat) o2);
	}

}
