package annotation.actions;

/**
 * A condition on parameters of a model; re-evaluated when any of them changes.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class StateCondition<P> extends ConditionObserver implements ModelListener<P> {
    protected final Model<P> model;
    private final Parameter<?, P>[] parameters;

    @SafeVarargs
    protected StateCondition(Model<P> model, Parameter<?, P>... parameters) {
        this.model = model;
        this.parameters = parameters;
        model.addListener(this);
    }

    public void modelChanged(Model<P> source, ChangeSet<P> changes) {
        if (changes.containsAny(parameters)) {
            notifyChanged();
        }
    }

    @Override
    public void destroy() {
        try {
            model.removeListener(this);
        } finally {
            super.destroy();
        }
    }
}
