/*
 * Turns a command name into a command that acts on the current annotation model. The model is
 * fetched from the supplier only when the command executes, not when handle is called, so the
 * command follows later changes to the supplier.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ModelActionFactory
implements ActionHandler
{
	private final ActionFactory<AnnotationModel> actionFactory;
	private final ObservableCollection<AnnotationModel> modelSupplier;

	ModelActionFactory(final ActionFactory<AnnotationModel> factory, final ObservableCollection<AnnotationModel> modelSupplier) {
		this.actionFactory = factory;
		this.modelSupplier = modelSupplier;
	}

	public ActionCommand handle(final String s) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				actionFactory.createAction(modelSupplier.get(), s).execute();
			}
		};
	}
}
