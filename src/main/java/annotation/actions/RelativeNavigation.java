package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class RelativeNavigation extends ParameterizedNavigationAction<RelativeLocation> {

    RelativeNavigation(final StateModel<NavigationParameter> model, final Scheduler serializer) {
        super(model, serializer);
    }

    @Override
    protected void apply(final RelativeLocation location, final ParameterValues<NavigationParameter> values) {
        NavigationOps.setLocation(location, values);
    }
}
