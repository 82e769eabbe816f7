/*
 * Moves one image index one place earlier in the order list of the action's state model, inside a
 * single state update that writes the new order back.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

import java.util.List;

class MoveImageUpCommand implements ActionCommand {

    final Integer index;
    final MoveImageUpAction outer;

    MoveImageUpCommand(
            final MoveImageUpAction outer,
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
                final List<Integer> order
                        = CollectionUtils.toList(values.get(ImageSelectionParameter.orderParameter));
                final int i = order.indexOf(index);
                if (i >= 0) {
                    // Math.max keeps the first entry where it is: with order [3,5,7], moving 5
                    // (i=1) gives position 0 and [5,3,7], while moving 3 (i=0) leaves it
                    // unchanged.
                    final int newPosition = Math.max(i - 1, 0);
                    // index is an Integer, so this is remove(Object) and drops the value, not the
                    // entry at that position.
                    order.remove(index);
                    order.add(newPosition, index);
                    values.set(ImageSelectionParameter.orderParameter, order);
                }
            }
        });
    }
}
