package annotation.actions;

import java.awt.Graphics2D;

/**
 * An overlay painted over the image of an image display; it tells its listeners when it must be painted again.
 */
public interface ClipRequest extends EventSource<SlideSetObserver<ClipRequest>> {

    /**
     * Paints the overlay.
     *
     * @param overlayBufferGraphics draws over the image, in the image's pixels
     * @param mainBufferGraphics    draws into the image
     * @param directGraphics        draws on the display, in its pixels
     * @param context               the image and the view
     */
    void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
               PaintContext context);

    String getName();
}
