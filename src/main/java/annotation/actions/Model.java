package annotation.actions;

/**
 * Values of a set of parameters; listeners hear which parameters changed.
 *
 * @param <P> enum of the model's parameters
 */
public interface Model<P> {

    /**
     * @return the current value of the parameter
     */
    <T> T get(Parameter<T, P> parameter);

    /**
     * @return whether the parameter holds another value than its default
     */
    default boolean isModified(Parameter<?, P> parameter) {
        return !com.quatetix.mscope.common.util.EqualityUtils.areEqual(get(parameter), parameter.getDefaultValue());
    }

    void addListener(ModelListener<P> listener);

    void removeListener(ModelListener<P> listener);
}
