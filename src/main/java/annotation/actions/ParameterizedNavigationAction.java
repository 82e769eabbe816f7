package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

abstract class ParameterizedNavigationAction<T> extends ParameterizedStateAction<T, NavigationParameter>
{
    private final NavigationHandler next;
    /** Create a ParameterizedNavigationAction to operate on the given state with the given next handler. */
    protected ParameterizedNavigationAction(StateModel<NavigationParameter> model, NavigationHandler next)
    {
        super(model);
        this.next = next;
    }
    @Override
    protected final NavigationTransition<NavigationParameter> createAction(final T value)
    {
        return new NavigationTransition<NavigationParameter>()
        {
            @Override
            public void execute(StateTransaction<NavigationParameter> editor)
            {
                final NavigationSnapshot state = new NavigationSnapshot(editor);
                apply(value, editor);
                next.push(state);
            }
        };
    }
    
    /**
     * Apply the navigation operation represented by this action implementation.
     * 
     * <p>Any calling of the next action happens directly after this.</p>
     * @param value Value of parameter for this invocation.
     * @param editor Editor to modify the state through.
     */
    protected abstract void apply(T value, StateTransaction<NavigationParameter> editor);
}
