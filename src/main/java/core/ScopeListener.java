package core;

/**
 * Follows the scopes (contexts) of the viewer: which scope shows another's values, and which scope is active.
 *
 * @param <K> type of the scope keys
 */
public interface ScopeListener<K> {

    /**
     * The destination scope shows the values of the source scope from now on.
     */
    void link(K source, K destination);

    /**
     * The destination scope no longer shows the values of the source scope.
     */
    void unlink(K source, K destination);

    /**
     * Called on every listener before any of them switches to the next scope.
     */
    void beforeSwitch(K next);

    /**
     * The active scope changes from previous to next.
     */
    void switchTo(K previous, K next);
}
