package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.viewer.context.application.impl.ViewerParameter;

import core.ValueFactory;
import core.ViewerPanel;

/**
 * Makes the actions that resize the viewport grid to the size they are dispatched with (columns by rows).
 */
public class ViewportGridFactory implements ActionFactory<AnchorPosition> {

    private final StateModel<ViewerParameter> model;
    private final ValueFactory<ViewerPanel> panels;

    public ViewportGridFactory(StateModel<ViewerParameter> model, ValueFactory<ViewerPanel> panels) {
        this.model = model;
        this.panels = panels;
    }

    @Override
    public ActionCommand createAction(final AnchorPosition size, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                GridResizeFactory.resize(model, panels, size.getHeight(), size.getWidth());
            }
        };
    }
}
