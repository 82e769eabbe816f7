package annotation.actions;

/**
 * Makes the actions that update a model: each {@link #configure}s the model's parameters.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class AbstractConfigurer<P> implements ActionHandler {

    private final StateModel<P> model;

    protected AbstractConfigurer(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        configure(transaction);
                    }
                });
            }
        };
    }

    protected abstract void configure(StateTransaction<P> transaction);
}
