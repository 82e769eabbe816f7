package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;

/**
 * Paints the request unless the producer's current state already matches it.
 */
class PaintTask implements Runnable {

    final PaintRequest request;
    final MagnifierPainter painter;
    final boolean forced;
    final JdgsImageProducer producer;

    /**
     * Constructor
     * 
     * @param request
     *            - current request
     * @param forced
     *            - defines produce new image or leave last image
     */
    PaintTask(final JdgsImageProducer producer, final PaintRequest request,
            final MagnifierPainter painter, final boolean forced) {
        this.producer = producer;
        this.request = request;
        this.painter = painter;
        this.forced = forced;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        try {
            final ProductionState state = JdgsImageProducer.getStateStore(producer).getState();
            if (!JdgsImageProducer.matchesState(request, state)) {
                painter.paint(request, forced);
            }
        } catch (final MScopeException e) {
            JdgsImageProducer.fireEvent(producer, new ImageProductionEvent(
                    ImageProductionEvent.EventType.PAINTING_ERROR, e.getMessage()));
        }
    }
}
