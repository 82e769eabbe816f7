/*
 * Reads the model's annotation when execute runs, not when the command is built, and passes it to
 * the owning action's callback.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationSetCommand
implements ActionCommand
{
	final AnnotationModel model;
	final AnnotationSetAction owner;

	AnnotationSetCommand(final AnnotationSetAction action, final AnnotationModel model)
	{
		owner = action;
		this.model = model;
	}

	@Override
	public void execute() throws Exception { AnnotationSetAction.getTarget(owner).accept(model.getAnnotation()); }
}
