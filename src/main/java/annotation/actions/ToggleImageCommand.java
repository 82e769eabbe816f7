/*
 * Toggles one image index in or out of the active selection. The change is made as a single update
 * on the owning action's store.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

class ToggleImageCommand implements ActionCommand {

    final Integer index;
    final ToggleImageAction outer;

    ToggleImageCommand(
            final ToggleImageAction outer,
            final Integer index
    ) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void execute() throws Exception {
        outer.store.update(new StateUpdate<ImageSelectionParameter>() {
            @Override
            public void apply(final StateTransaction<ImageSelectionParameter> values) {
                // A present index is removed. Its opacity entry is left as is, so a nonzero value
                // comes back when the index is added again.
                if (values.contains(ImageSelectionParameter.activeParameter, index)) {
                    values.remove(ImageSelectionParameter.activeParameter, index);
                } else {
                    values.add(ImageSelectionParameter.activeParameter, index);
                    //set the opacity to 1 if it is unset or zero
                    final Double currentOpacity = values.getEntry(ImageSelectionParameter.opacitiesParameter, index);
                    // The null check comes first because comparing with 0 unboxes the Double, and
                    // a null would throw.
                    if (currentOpacity == null || currentOpacity == 0) {
                        values.put(ImageSelectionParameter.opacitiesParameter, index, 1.0d);
                    }
                }
            }
        });
    }
}
