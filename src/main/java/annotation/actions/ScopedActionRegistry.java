package annotation.actions;

/**
 * Actions that stand for the actions of the scope it is in.
 */
interface ScopedActionRegistry {

    /**
     * @return the actions of the current scope, or null when it is in none
     */
    ActionSet<?> getScope();
}
