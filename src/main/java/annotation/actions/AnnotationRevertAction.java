package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Annotation revert action
 */
class AnnotationRevertAction implements ActionFactory<AnnotationModel> {

	@Override
	public ActionCommand createAction(final AnnotationModel model, String key) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				if (model.isUnsaved()) {
					// discard modifications to the new annotation
					model.updateFrom(model.getOriginal());
				} else {
					// revert pending modifications to the existing annotation
					Annotation original = model.getOriginal();
					Annotation revert = model.getAnnotation();
					revert.copyFrom(original);
					
					model.setAnnotation(revert);
					model.setModified(false);
				}
			}
		};
	}
}
