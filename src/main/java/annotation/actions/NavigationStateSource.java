package annotation.actions;

/**
 * A stack of navigation states: the last one pushed comes next.
 */
public interface NavigationStateSource extends NavigationHandler {

    /**
     * Takes the next state off the stack; {@link NavigationSnapshot#EMPTY} when it is empty.
     */
    NavigationSnapshot nextState();

    boolean isEmpty();

    void addListener(SlideSetObserver<NavigationStateSource> listener);

    void removeListener(SlideSetObserver<NavigationStateSource> listener);
}
