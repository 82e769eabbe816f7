package framework;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.Parameter;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;

/**
 * Makes the commands that set a parameter of a state model to the value dispatched (brought into the range of a
 * parameter that has one).
 *
 * @param <T> type of the value
 * @param <P> enum of the parameters
 */
public class ParameterActionFactory<T, P> implements ActionFactory<T> {
	private final Parameter<T, P> parameter;
	private final StateModel<P> model;

	public ParameterActionFactory(Parameter<T, P> parameter, StateModel<P> model) {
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
						transaction.set(parameter, parameter instanceof ParameterBase.Spec
								? ((ParameterBase.Spec<T, P>) parameter).bound(value) : value);
					}
				});
			}
		};
	}
}
