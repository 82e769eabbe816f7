package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import java.awt.Color;

/**
 * Observable binding whose value is black for slides of type DICOM and null for other slides.
 */
public class DicomBackgroundColor extends AbstractObservable<Color> {

	private final Observable2<DisplayedSlideDescription> slideSource;
	Color color = null;

	/**
	 * Create a new proxy for the color
	 * 
	 * @param slideSource
	 *            source that holds slide properties
	 */
	public DicomBackgroundColor(final Observable2<DisplayedSlideDescription> slideSource) {
		this.slideSource = slideSource;
		slideSource.addListener(slideListener);
		updateColor();
	}

	@Override
	public void destroy() {
		try {
			slideSource.removeListener(slideListener);
			slideListener = null;
		}
		finally {
			super.destroy();
		}
	}

	public Color getColor() {
		return color;
	}

	private void updateColor() {
		final SlideModel slideModel = slideSource.get().getSlideModel();
		if (slideModel != SlideModel.NONE) {
			color = "DICOM".equalsIgnoreCase(slideModel.getType()) ? Color.BLACK : null;
			notifyChanged();
		}
	}

	@Override
	public Color get() {
		return getColor();
	}

	private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {

		@Override
		public void valueChanged(
				Observable2<DisplayedSlideDescription> source,
				DisplayedSlideDescription event) {
			updateColor();
		}
	};
}
