package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/**
 * Action type for navigation actions operating on navigation state.
 */
abstract class TransactionalNavigationAction extends StateAction<NavigationParameter>
{
    private final NavigationHandler next;
    /** Create a TransactionalNavigationAction to operate on the given state with the given next handler. */
    protected TransactionalNavigationAction(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model);
        this.next = next;
    }
    @Override
    public final void execute(StateTransaction<NavigationParameter> editor)
    {
        final NavigationSnapshot state = new NavigationSnapshot(editor);
        applyNavigation(editor);
        next.push(state);
    }
    
    /**
     * Apply the navigation operation represented by this action implementation.
     * 
     * <p>Any calling of the next action happens directly after this.</p>
     * @param editor Editor to modify the state through.
     */
    protected abstract void applyNavigation(StateTransaction<NavigationParameter> editor);
}
