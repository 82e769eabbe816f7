package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * Moves an image one place towards the front of the drawing order.
 */
public class MoveImageUpAction implements ActionFactory<Integer> {

    final StateModel<ImageSelectionParameter> store;

    public MoveImageUpAction(StateModel<ImageSelectionParameter> store) {
        this.store = store;
    }

    @Override
    public ActionCommand createAction(Integer value, String source) {
        return new MoveImageUpCommand(this, value);
    }
}
