/*
 * A command that sets the show-perimeter flag of the annotation model in pair.first to the Boolean
 * in pair.second; any other types there throw ClassCastException on execute.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ShowPerimeterCommand
implements ActionCommand
{
	final Pair pair;
	final AnnotationAlignAction owner;

	ShowPerimeterCommand(final AnnotationAlignAction action, final Pair pair)
	{
		owner = action;this.pair = pair;
	}

	@Override
	public void execute() throws Exception { ((AnnotationModel)pair.first).setShowPerimeter(((Boolean)pair.second).booleanValue()); }
}
