/*
 * Turns a requested thumbnail size into an action that rescales the thumbnail map's state.
 * createAction reads the current thumbnail size first and returns a no-op when either width is not
 * positive. Otherwise, the returned state action multiplies the scaling parameter by the ratio of
 * the requested width to the current width, inside a transaction.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ActionCommand;
import annotation.actions.ActionFactory;
import annotation.actions.ObservableCollection;
import annotation.actions.StateAction;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * Resizes the thumbnail map: the map is scaled so that its thumbnail takes the width asked for.
 */
class ResizeActionHandler implements ActionFactory<AnchorPosition> {
    private final StateModel<ThumbnailMapParameter> state;
    private final ObservableCollection<AnchorPosition> thumbnailSize;

    ResizeActionHandler(StateModel<ThumbnailMapParameter> state, ObservableCollection<AnchorPosition> thumbnailSize) {
        this.state = state;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public ActionCommand createAction(final AnchorPosition size, String source) {
        // Read when the action is made, not when it runs, so the ratio uses this width even if the
        // thumbnail changes in between.
        final AnchorPosition current = thumbnailSize.get();
        // A non-positive width would give a zero, negative or infinite factor, so no action is
        // made.
        if (current.getWidth() <= 0 || size.getWidth() <= 0) {
            return ActionCommand.NO_OP;
        }
        return new StateAction<ThumbnailMapParameter>(state) {
            @Override
            public void execute(StateTransaction<ThumbnailMapParameter> transaction) {
                double scaling = transaction.get(ThumbnailMapParameter.scalingParameter);
                // For example, scaling 0.5, current width 200 and requested width 300 give 0.5 *
                // 300 / 200 = 0.75. Only the widths are used; the requested height is ignored.
                transaction.set(ThumbnailMapParameter.scalingParameter, scaling * size.getWidth() / current.getWidth());
            }
        }.handle(source);
    }
}
