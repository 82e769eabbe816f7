/*
 * Builds a command that clears the current annotation selection, handing the image view context to
 * the collection along with the null selection.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Annotation update action
 */
class AnnotationUpdateAction implements ActionHandler {

	private final AnnotationModelCollection annotationModel;
	private final ImageViewContext listener;

	/**
	 * Constructor
	 *
	 * @param annotationModel     annotation model collection
	 * @param listener             image view context
	 */
	AnnotationUpdateAction(AnnotationModelCollection annotationModel, ImageViewContext listener) {
		this.annotationModel = annotationModel;
		this.listener = listener;
	}

	/**
	 * The key is ignored; every command built here does the same thing.
	 */
	public ActionCommand handle(String key) {
		return new ActionCommand() {
			@Override
			public void execute() {
				annotationModel.setSelected(null, listener);
			}
		};
	}
}
