/*
 * Draws a red banner with a localized warning across the top of the view whenever the Boolean
 * source reports true. While the view location's y lies within the banner height, the banner is
 * drawn at half opacity. A listener on the Boolean source only requests a repaint, while a
 * listener on the display-callback source recomputes the dimmed flag and repaints only when it
 * flips. paint overwrites bannerHeight with the measured text height each time it draws, and
 * updateDimmed reads that value, so the hover band follows the last painted font. destroy detaches
 * both listeners before the base class tears down.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * An image overlay that displays a warning banner when the displayed image is a derived image.
 * The banner is drawn translucent while the pointer is within the banner's height.
 *
 */
class DerivedImageWarning extends BaseOverlay {

    static final Color WARNING_COLOR = new Color(189, 39, 69);
    static final Color TEXT_COLOR = Color.WHITE;

    /**
     * Looked up once when the overlay is built, not on each paint.
     */
    private final String warningText = MessageBundle.getString("viewer.derived_image.warning");
    private final Observable2<Boolean> derivedSource;
    private final Observable2<ImageDisplayCallback> slideSource;

    /**
     * Written from the display-callback listener and read in paint; volatile so paint sees the
     * latest value written by updateDimmed.
     */
    private volatile boolean dimmed = false;
    /**
     * Starts at 20 so updateDimmed has a band to test before the first paint; paint then replaces
     * it with the rounded text height.
     */
    private int bannerHeight = 20;

    private ValueListener<Boolean> derivedListener = new ValueListener<Boolean>() {
        @Override
        public void valueChanged(Observable2<Boolean> observable, Boolean newValue) {
            DerivedImageWarning.this.requestRepaint();
        }
    };

    private ValueListener<ImageDisplayCallback> slideListener = new ValueListener<ImageDisplayCallback>() {
        @Override
        public void valueChanged(Observable2<ImageDisplayCallback> observable, ImageDisplayCallback newValue) {
            updateDimmed();
        }
    };

    DerivedImageWarning(Observable2<Boolean> derivedSource, Observable2<ImageDisplayCallback> slideSource) {
        this.derivedSource = derivedSource;
        this.slideSource = slideSource;
        derivedSource.addListener(derivedListener);
        slideSource.addListener(slideListener);
        // Sets the initial dimmed state so it is right before any display-callback event arrives.
        updateDimmed();
    }

    @Override
    public void destroy() {
        try {
            derivedSource.removeListener(derivedListener);
            derivedListener = null;

            slideSource.removeListener(slideListener);
            slideListener = null;
        } finally {
            super.destroy();
        }
    }

    public void paint(Graphics2D overlayBufferGraphics, Graphics2D mainBufferGraphics, Graphics2D directGraphics,
                      PaintContext context) {
        if (this.derivedSource.get()) {
            AnchorPosition size = context.getViewSize();

            // Works on a copy so the bold font, colours and translucent composite don't carry over
            // to the shared graphics; the copy is disposed at the end.
            Graphics2D g = (Graphics2D) directGraphics.create();
            g.setFont(g.getFont().deriveFont(Font.BOLD));
            FontMetrics metrics = g.getFontMetrics();
            Rectangle2D stringBounds = metrics.getStringBounds(warningText, g);
            // Rounds the text height to the nearest pixel: 15.4 gives 15, 15.6 gives 16.
            bannerHeight = (int) (stringBounds.getHeight() + 0.5);
            // Centres the text horizontally, e.g. a view 800 wide and text 200 wide start the text
            // at x 300; text wider than the view gives a negative offset.
            int textOffset = (size.getWidth() - (int) stringBounds.getWidth()) / 2;
            g.setColor(WARNING_COLOR);

            if (dimmed) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            }

            g.fillRect(0, 0, size.getWidth(), bannerHeight);

            g.setColor(TEXT_COLOR);
            // Places the baseline two pixels above the banner's bottom edge.
            g.drawString(warningText, textOffset, bannerHeight - 2);

            g.dispose();
        }
    }

    public String getName() {
        return "status";
    }

    private void updateDimmed() {
        ImageDisplayCallback state = slideSource.get();
        int top = state.getViewLocation().getY();
        // A top between 0 and bannerHeight inclusive dims the banner, e.g. with bannerHeight 16 a
        // top of 0 or 16 dims it, while 17 or -1 does not.
        boolean newDimmed = state != ImageDisplayCallback.NONE && top >= 0 && top <= bannerHeight;

        if (dimmed != newDimmed) {
            dimmed = newDimmed;
            requestRepaint();
        }
    }

}
