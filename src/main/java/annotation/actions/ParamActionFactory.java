/*
 * Adapts a factory that expects a (model, value) pair into one that takes only the value. The pair
 * is built with the supplier's current model at execution time.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ParamActionFactory<T>
implements ActionFactory<T>
{
	private final ActionFactory<Pair<AnnotationModel, T>> delegate;
	private final ObservableCollection<AnnotationModel> modelSupplier;

	ParamActionFactory(final ActionFactory<Pair<AnnotationModel, T>> delegate, final ObservableCollection<AnnotationModel> supplier)
	{
		this.delegate = delegate;
		this.modelSupplier = supplier;
	}

	@Override
	public ActionCommand createAction(final T value, final String name) {
		return new ActionCommand() {
			@Override
			public void execute() throws Exception {
				// The model is read here, inside execute, so a command created earlier acts on
				// whatever model is current when it runs.
				delegate.createAction(new Pair(modelSupplier.get(), value), name).execute();
			}
		};
	}
}
