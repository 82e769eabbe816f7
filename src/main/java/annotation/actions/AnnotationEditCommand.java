/*
 * Runs an annotation edit by name. When ModelChecks reports the model editable, the factory
 * applies the edit; otherwise it creates one. In both cases the factory's history then records the
 * name.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationEditCommand
implements ActionCommand
{
	final AnnotationModel model;
	final String name;
	final AnnotationEditFactory factory;

	AnnotationEditCommand(final AnnotationEditFactory factory, final AnnotationModel model, final String name)
	{
		this.factory = factory;this.model = model;this.name = name;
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
		AnnotationEditFactory.getHistory(factory).record(name);
	}
}
