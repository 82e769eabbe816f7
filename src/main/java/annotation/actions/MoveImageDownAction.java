package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * Moves an image one place towards the back of the drawing order.
 */
public class MoveImageDownAction implements ActionFactory<Integer> {

    final StateModel<ImageSelectionParameter> store;

    public MoveImageDownAction(StateModel<ImageSelectionParameter> store) {
        this.store = store;
    }

    @Override
    public ActionCommand createAction(Integer value, String source) {
        return new MoveImageDownCommand(this, value);
    }
}
