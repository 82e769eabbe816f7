/*
 * Each command reads the catalog's shown media set and the current selection when it runs, not
 * when it is made, so it restores against whatever is on screen then. The steps go out in a fixed
 * order through the dispatchers and the event bus given at construction: media set, grid,
 * components, navigation, then the message.
 */
package annotation.actions;

import actions.MediaSetKind;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.SaveData;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import core.ElementSource;
import core.Selection;

/**
 * Makes the actions that restore a saved state of the viewer: its media set is loaded when another one is shown,
 * the viewer goes back to one viewport, each component takes its saved state, and the active viewport the saved view.
 */
public class DeserializeFactory implements ActionFactory<ViewerState> {

    private final Observable2<MediaSetCatalog> catalog;
    private final Selection selection;
    private final ElementSource<Component2> components;
    private final ActionDispatcher<MediaSetKind> loader;
    private final ActionDispatcher<AnchorPosition> gridResize;
    private final EventBus eventBus;

    public DeserializeFactory(Observable2<MediaSetCatalog> catalog, Selection selection,
                              ElementSource<Component2> components, ActionDispatcher<MediaSetKind> loader,
                              ActionDispatcher<AnchorPosition> gridResize, EventBus eventBus) {
        this.catalog = catalog;
        this.selection = selection;
        this.components = components;
        this.loader = loader;
        this.gridResize = gridResize;
        this.eventBus = eventBus;
    }

    @Override
    public ActionCommand createAction(final ViewerState state, final String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                MediaSetKind shown = catalog.get().getKind();
                // A null saved media set keeps the one shown. Otherwise loading is skipped only
                // when both kind and name match, so a set with the same name but another kind is
                // loaded again.
                if (state.getMediaSet() != null && (!state.getMediaSet().getKind().equals(shown.getKind())
                        || !state.getMediaSet().getName().equals(shown.getName()))) {
                    loader.dispatch(state.getMediaSet(), source);
                }
                // The grid is reset to a 1 by 1 layout before any component is restored or any
                // viewport navigated.
                gridResize.dispatch(new AnchorPosition(1, 1), source);
                for (Component2 component : components.getElements()) {
                    // A component with no saved entry under its id keeps its current preferences,
                    // and a saved entry with no matching component is not applied.
                    SaveData saved = state.getComponents().get(component.getId());
                    if (saved != null) {
                        component.setPreferences(saved);
                    }
                }
                // the view of the active viewport, put back by its navigation
                ContextKey active = selection.getSelected().get();
                // A zoom of 0 or less counts as no saved view, so navigation is skipped, as it is
                // when the selection is not a WindowContext; the rotation is stored in radians.
                if (active instanceof WindowContext && state.getZoom() > 0) {
                    ((WindowContext) active).getImageViewContext().getDispatcher(NavigationAction.navigateToRawState).dispatch(
                            new Tuple4<RelativeLocation, Double, Rotation, Integer>(new RelativeLocation(state.getCenterX(),
                                    state.getCenterY()), state.getZoom(), Rotation.fromRadians(state.getRotation()), 0), source);
                }
                // The message is posted on every run, whether or not a media set was loaded or a
                // view navigated.
                eventBus.info("viewerstate", MessageBundle.getString("viewer.state.restored"));
            }
        };
    }
}
