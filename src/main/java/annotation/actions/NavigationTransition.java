package annotation.actions;

/**
 * A change of a state, written in a transaction.
 *
 * @param <P> enum of the state's parameters
 */
public interface NavigationTransition<P> {
    void execute(StateTransaction<P> editor);
}
