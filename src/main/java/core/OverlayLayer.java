package core;

import annotation.actions.ClipRequest;
import annotation.actions.ObserverList;
import annotation.actions.PaintContext;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;

import java.awt.Graphics2D;

/**
 * An overlay of an image display, known by its id, that paints a layer over the image and asks to be painted again
 * ({@link #requestRepaint()}) when its layer changes.
 */
public abstract class OverlayLayer implements ClipRequest, Disposable {
    private final ObserverList<ClipRequest> listeners = new ObserverList<ClipRequest>();

    /** The id of the layer. */
    public abstract String getId();

    /**
     * Paints the layer.
     *
     * @param transient2d draws over the image
     * @param transient1d draws into the image
     * @param persistent  draws on the display
     */
    public abstract void paintLayer(Graphics2D transient2d, Graphics2D transient1d, Graphics2D persistent,
                                    PaintContext context);

    @Override
    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
                      PaintContext context) {
        paintLayer(overlayBufferGraphics, mainBufferGraphics, directGraphics, context);
    }

    @Override
    public String getName() {
        return getId();
    }

    /** Has the display paint the layer again. */
    protected void requestRepaint() {
        listeners.fire(this);
    }

    public void addListener(SlideSetObserver<ClipRequest> listener) {
        listeners.add(listener);
    }

    public void removeListener(SlideSetObserver<ClipRequest> listener) {
        listeners.remove(listener);
    }

    @Override
    public void destroy() {
        listeners.destroy();
    }
}
