package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * Shows a hidden image (at full opacity when it had none) or hides a shown one.
 */
public class ToggleImageAction implements ActionFactory<Integer> {

    final StateModel<ImageSelectionParameter> store;

    public ToggleImageAction(StateModel<ImageSelectionParameter> store) {
        this.store = store;
    }

    @Override
    public ActionCommand createAction(Integer value, String source) {
        return new ToggleImageCommand(this, value);
    }
}
