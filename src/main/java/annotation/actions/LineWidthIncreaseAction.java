/*
 * Builds a command that widens the annotation's line by one on each execution; this code sets no
 * upper limit.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Line width increase action
 */
class LineWidthIncreaseAction implements ActionFactory<AnnotationModel> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionCommand createAction(final AnnotationModel model, String key) {
		return new ActionCommand() {
			public void execute() throws Exception {
				model.setLineWidth(model.getAnnotation().getLineWidth() + 1);
			}
		};
	}
}
