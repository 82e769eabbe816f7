/*
 * On execute, takes the next snapshot from one source and applies its virtual layer, centre and
 * rotation to the editor. The state it replaced is then pushed onto a second source.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

/**
 * Action performs a sync of all navigation state from a source to a target store.
 */
class NavigationStateSyncAction extends StateAction<NavigationParameter>
{
    private final NavigationStateSource stateSource;
    private final NavigationStateSource nextHandler;
    NavigationStateSyncAction(StateModel<NavigationParameter> model, NavigationStateSource stateSource, NavigationStateSource nextHandler)
    {
        super(model);
        this.stateSource = stateSource;
        this.nextHandler = nextHandler;
    }

    @Override
    public void execute(StateTransaction<NavigationParameter> editor)
    {
        final NavigationSnapshot n = stateSource.nextState();
        // EMPTY is compared by identity. When the source has nothing, neither the editor nor the
        // next handler is touched.
        if (n != NavigationSnapshot.EMPTY)
        {
            // The snapshot is taken before the three sets below, so it records the state being
            // replaced rather than the new one.
            final NavigationSnapshot originState = new NavigationSnapshot(editor);
            editor.set(NavigationParameter.VIRTUAL_LAYER_KEY, n.getVirtualLayer());
            editor.set(NavigationParameter.CENTER_KEY, n.getCenter());
            editor.set(NavigationParameter.ROTATION_KEY, n.getRotation());
            nextHandler.push(originState);
        }
    }
}
