package annotation.actions;

/**
 * Takes the navigation states that a navigation leaves.
 */
public interface NavigationHandler {
    void push(NavigationSnapshot state);
}
