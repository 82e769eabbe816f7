/*
 * Command that moves one image index a single place later in the stored image order, done inside
 * one state update on the owning action's store.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionParameter;

import java.util.List;

class TgClosure implements ActionCommand {

    final Integer index;
    final MoveImageDownAction outer;

    TgClosure(
            final MoveImageDownAction outer,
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
                // An index that is not in the order gives -1, and then nothing is set.
                final int i = order.indexOf(index);
                if (i >= 0) {
                    // Example: order [4, 7, 9] and index 7 give i = 1 and e = 2, then [4, 9] and
                    // finally [4, 9, 7]; for the last index e equals i, so the order comes out
                    // unchanged.
                    final int e = Math.min(i + 1, order.size() - 1);
                    // The index is an Integer, so this removes the first equal element rather than
                    // the element at that position.
                    order.remove(index);
                    order.add(e, index);
                    values.set(ImageSelectionParameter.orderParameter, order);
                }
            }
        });
    }
}
