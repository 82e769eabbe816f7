package annotation.actions;

/**
 * The parameters of a model.
 *
 * @param <P> enum of the model's parameters
 */
public interface ParameterSet<P> extends Iterable<Parameter<?, P>> {

    /**
     * @return true when the set holds parameters, so that a model of them keeps state
     */
    boolean isActive();
}
