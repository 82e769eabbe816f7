/*
 * Each run rotates the navigation state in the given transaction by the fixed index set at
 * construction, using the shared navigation operations.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class IndexNavigationAction extends StateAction<NavigationParameter>
{
    private final int index;
    IndexNavigationAction(int index, StateModel<NavigationParameter> model)
    {
        super(model);
        this.index = index;
    }
    @Override
    public void execute(StateTransaction<NavigationParameter> editor)
    {
        NavigationOps.rotateBy(index, editor);
    }
}
