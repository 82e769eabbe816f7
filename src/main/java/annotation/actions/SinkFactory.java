package annotation.actions;

import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.image.BufferedImage;

/**
 * Factory used to create an <code>ImageSink</code> to export the snapshot to
 * the selected destination.
 * 
 * 
 */
public interface SinkFactory {
	ImageSink NO_OP = new ImageSink() {
		@Override
		public void accept(BufferedImage image, ImageData result,
				final ExportFeedback reporter) {
		}
	};

	/**
	 * Creates the <code>ImageSink</code> implementation needed to satisfy
	 * the current user request.
	 * 
	 * @param imagePosition
	 *            The output position of the image
	 * @param feedback
	 *            The user status/error feedback system
	 * @return the sink, or {@link #NO_OP} to cancel the export
	 */
	ImageSink createSink(ImagePosition imagePosition, ExportFeedback feedback);

	/**
	 * <code>ImageSink</code> is given the fully rendered
	 * <code>BufferedImage</code> to process in the final output state.
	 * 
	 * 
	 */
	interface ImageSink {
		void accept(BufferedImage image, ImageData result,
				ExportFeedback reporter);
	}
}
