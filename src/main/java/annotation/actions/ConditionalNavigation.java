/*
 * Navigation action that fits the view to a media area, choosing one of two NavigationOps fill
 * operations from a boolean read from the observable collection when the action is applied.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.navigation.NavigationOps;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

class ConditionalNavigation extends ParameterizedNavigationAction<MediaArea> {

    private final ObservableCollection<Boolean> enabledSupplier;

    ConditionalNavigation(final StateModel<NavigationParameter> model,
                          final ObservableCollection<Boolean> enabledSupplier,
                          final NavigationHandler serializer) {
        super(model, serializer);
        this.enabledSupplier = enabledSupplier;
    }

    @Override
    protected void apply(final MediaArea region, final StateTransaction<NavigationParameter> values) {
        // NONE means there is no area to show, so the transaction is left untouched.
        if (region == MediaArea.NONE) {
            return;
        }
        // The flag is read on every call, so a change in the collection takes effect on the next
        // navigation without building a new action.
        if (enabledSupplier.get()) {
            NavigationOps.fillView(region, values);
        } else {
            NavigationOps.fillViewAtLevel(region, values);
        }
    }
}
