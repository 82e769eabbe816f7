package annotation.actions;

/**
 * Makes the command of an action that runs with a value.
 *
 * @param <T> type of the value
 */
public interface ActionFactory<T> {

    ActionCommand createAction(T value, String source);
}
