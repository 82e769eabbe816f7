/*
 * Navigation action that moves the view to a relative location by handing it to
 * NavigationOps.setLocation inside the state transaction given by the parent class; unlike
 * ConditionalNavigation it has no NONE check.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class RelativeNavigation extends ParameterizedNavigationAction<RelativeLocation> {

    RelativeNavigation(final StateModel<NavigationParameter> model, final NavigationHandler serializer) {
        super(model, serializer);
    }

    @Override
    protected void apply(final RelativeLocation location, final StateTransaction<NavigationParameter> values) {
        NavigationOps.setLocation(location, values);
    }
}
