package annotation.actions;

/**
 * The parameters of a model that changed in one update.
 *
 * @param <P> enum of the model's parameters
 */
public interface ChangeSet<P> extends Iterable<Parameter<?, P>> {

    /**
     * @return true when the parameter changed
     */
    boolean contains(Parameter<?, P> parameter);

    /**
     * @return true when any of the parameters changed
     */
    boolean containsAny(Parameter<?, P>... parameters);

    boolean isEmpty();
}
