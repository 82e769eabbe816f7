/*
 * Builds a command that thins the annotation's line by one but never below 1: a width of 2 becomes
 * 1, while 1 stays unchanged.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Line width decrease action
 */
class LineWidthDecreaseAction implements ActionFactory<AnnotationModel> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionCommand createAction(final AnnotationModel model, String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				final int lineWidth = model.getAnnotation().getLineWidth();
				if (lineWidth > 1) {
					model.setLineWidth(lineWidth - 1);
				}
			}
		};
	}
}
