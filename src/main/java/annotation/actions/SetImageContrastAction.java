/*
 * Builds commands that apply an ImageContrastUpdate for the given pair to the action's state
 * model; the update runs when the command executes, not when createAction is called.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

/**
 * Sets the contrast of an image, showing the image if it was hidden.
 */
public class SetImageContrastAction implements ActionFactory<Pair<Integer, Double>> {

    final StateModel<ImageSelectionParameter> store;

    public SetImageContrastAction(StateModel<ImageSelectionParameter> store) {
        this.store = store;
    }

    @Override
    public ActionCommand createAction(final Pair<Integer, Double> value, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                // Each run issues a new update, so executing the same command twice applies it
                // twice.
                store.update(new ImageContrastUpdate(SetImageContrastAction.this, value));
            }
        };
    }
}
