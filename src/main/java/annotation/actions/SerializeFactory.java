/*
 * Builds commands that take a snapshot of the viewer state when they run and pass it to the
 * callback. The snapshot holds each component's preferences keyed by its id, the catalog's kind,
 * and the scale and centre of the selected window. Nothing is captured when the command is made,
 * so each run reads the current components, selection and catalog.
 */
package annotation.actions;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import core.ElementSource;
import core.Selection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the actions that save the state of the viewer: the media set shown, each component's saved state and the
 * view of the active window.
 */
public class SerializeFactory implements ActionFactory<ResultCallback<ViewerState>> {

    private final Observable2<MediaSetCatalog> catalog;
    private final Selection selection;
    private final ElementSource<Component2> components;

    public SerializeFactory(Observable2<MediaSetCatalog> catalog, Selection selection, ElementSource<Component2> components) {
        this.catalog = catalog;
        this.selection = selection;
        this.components = components;
    }

    @Override
    public ActionCommand createAction(final ResultCallback<ViewerState> callback, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                // A LinkedHashMap keeps the components in the order the source lists them; if two
                // components share an id, the later one's preferences win.
                Map<String, com.quatetix.mscope.viewer.component.SaveData> saved =
                        new LinkedHashMap<String, com.quatetix.mscope.viewer.component.SaveData>();
                for (Component2 component : components.getElements()) {
                    saved.put(component.getId(), component.getPreferences());
                }
                ContextKey active = selection.getSelected().get();
                // When the selection is not a window, the empty position is used so the state can
                // still be built.
                ImagePosition view = active instanceof WindowContext
                        ? ((WindowContext) active).getImageViewContext().getImagePosition().get() : ImagePosition.EMPTY;
                // Saves the inverse of the view scale, so a scale of 0.25 is stored as 4. A scale
                // of zero or below is stored as 0 so that nothing is divided by zero. The fourth
                // value is always 0.
                callback.onResult(new ViewerState(catalog.get().getKind(), saved, view.getScale() > 0 ? 1 / view.getScale() : 0,
                        0, view.getCenter().getX(), view.getCenter().getY()));
            }
        };
    }
}
