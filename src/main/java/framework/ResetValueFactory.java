package framework;

import actions.ParameterModel;

import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.StateModel;

/**
 * Makes the commands that put every parameter of a state model back to its default value.
 *
 * @param <P> enum of the parameters
 */
public class ResetValueFactory<P> implements ActionHandler {
	private final ParameterModel<P> model;

	public ResetValueFactory(StateModel<P> model) {
		this.model = (ParameterModel<P>) model;
	}

	@Override
	public ActionCommand handle(String source) {
		return new ActionCommand() {
			@Override
			public void execute() {
				model.reset();
			}
		};
	}
}
