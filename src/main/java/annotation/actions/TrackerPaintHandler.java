package annotation.actions;

import java.awt.image.BufferedImage;

/**
 * Paint handler that reports the tracker's progress as a new production state.
 */
class TrackerPaintHandler implements PaintHandler {

    final PaintRequest request;
    final RenderTracker tracker;
    final boolean forced;
    final MagnifierPainter owner;

    /**
     * Constructor
     * 
     * @param request
     *            - the request being painted
     * @param tracker
     *            - used to check painting progress and completion status
     * @param forced
     *            - whether the resulting state may be kept even if not completed
     */
    TrackerPaintHandler(final MagnifierPainter owner, final PaintRequest request, final RenderTracker tracker,
            final boolean forced) {
        this.owner = owner;
        this.request = request;
        this.tracker = tracker;
        this.forced = forced;
    }

    /** {@inheritDoc} */
    @Override
    public ProductionState handlePaint(final BufferedImage image,
            final PaintRequest request, final ProductionState state) {
        // draw the cursors when the state does not match the request
        if (!MagnifierPainter.matchesState(request, state)) {
            ImageUtils.drawCursors(image, this.request.getViewport(),
                    this.request.getCursors());
        }

        tracker.render(image);

        boolean completed = tracker.getProgress() >= 100;
        boolean keepAllowed = forced || completed;

        return new ProductionState(this.request, keepAllowed, completed);
    }
}
