package annotation.actions;

import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;

import core.ValueFactory;
import core.ViewerPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the actions that switch the viewport grid to a size (rows by columns), and back to one viewport when it has
 * that size already. The panels of new cells are made by the factory; those of cells that go are destroyed, and the
 * first panel becomes the active one when the active one goes.
 */
public class GridResizeFactory implements ActionHandler {

    private final int rows;
    private final int columns;
    private final StateModel<ViewerParameter> model;
    private final ValueFactory<ViewerPanel> panels;

    public GridResizeFactory(int rows, int columns, StateModel<ViewerParameter> model, ValueFactory<ViewerPanel> panels) {
        this.rows = rows;
        this.columns = columns;
        this.model = model;
        this.panels = panels;
    }

    @Override
    public ActionCommand handle(String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                ViewportGrid grid = (ViewportGrid) model.get(ViewerParameter.viewportGridParameter);
                boolean same = grid.getRows() == rows && grid.getColumns() == columns && !grid.getPanels().isEmpty();
                resize(model, panels, same ? 1 : rows, same ? 1 : columns);
            }
        };
    }

    /**
     * Resizes the grid of the model.
     */
    static void resize(StateModel<ViewerParameter> model, ValueFactory<ViewerPanel> panels, int rows, int columns) {
        ViewportGrid grid = (ViewportGrid) model.get(ViewerParameter.viewportGridParameter);
        final ViewportGrid resized = grid.resize(rows, columns, panels);
        final List<ViewerPanel> removed = new ArrayList<ViewerPanel>(grid.getPanels());
        removed.removeAll(resized.getPanels());
        model.update(new StateUpdate<ViewerParameter>() {
            @Override
            public void apply(StateTransaction<ViewerParameter> transaction) {
                transaction.set(ViewerParameter.viewportGridParameter, resized);
                if (removed.contains(transaction.get(ViewerParameter.activeViewportParameter))) {
                    transaction.set(ViewerParameter.activeViewportParameter, (WindowContext) resized.getPanels().get(0));
                }
            }
        });
        for (ViewerPanel panel : removed) {
            panel.destroy();
        }
    }
}
