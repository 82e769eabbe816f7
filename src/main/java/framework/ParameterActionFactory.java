package framework;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;

/**
 * Makes the commands that set a parameter of a state model to the value dispatched (brought into its range).
 *
 * @param <T> type of the value
 * @param <P> enum of the parameters
 */
public class ParameterActionFactory<T, P> implements ActionFactory<T> {
	private final ParameterBase.Spec<T, P> parameter;
	private final StateModel<P> model;

	public ParameterActionFactory(ParameterBase.Spec<T, P> parameter, StateModel<P> model) {
		this.parameter = parameter;
		this.model = model;
	}

	@Override
	public ActionCommand createAction(final T value, String source) {
		return new ActionCommand() {
			@Override
			public void execute() {
				model.update(new StateUpdate<P>() {
					@Override
					public void apply(StateTransaction<P> transaction) {
						transaction.set(parameter, parameter.bound(value));
					}
				});
			}
		};
	}
}
