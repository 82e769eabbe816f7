/*
 * A command that applies or creates an edit on a model, depending on whether the model is
 * editable, and then records the command name in the factory's history.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class RfClosure
implements ActionCommand
{
	final AnnotationModel model;
	final String name;
	final AnnotationEditFactory factory;

	RfClosure(final AnnotationEditFactory factory, final AnnotationModel model, final String s)
	{
		this.factory = factory;this.model = model;name = s;
	}

	@Override
	public void execute() throws Exception
	{
		if (ModelChecks.isEditable(model))
		{
			AnnotationEditFactory.applyEdit(factory, model, name);
		}
		else
		{
			AnnotationEditFactory.createEdit(factory, model, name);
		}
		// The name is recorded after either branch, but only when the edit call returns normally.
		AnnotationEditFactory.getHistory(factory).record(name);
	}
}
