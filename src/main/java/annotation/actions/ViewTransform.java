package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;

/**
 * Where the pixels of a slide show in an image display: the view's centre on the slide, its scale (slide
 * pixels per display pixel) and its size.
 */
public class ViewTransform {

    private final ImagePosition position;
    private final AnchorPosition slideSize;

    public ViewTransform(ImagePosition position, AnchorPosition slideSize) {
        this.position = position;
        this.slideSize = slideSize;
    }

    /** The display pixel that shows the slide pixel. */
    public PixelLocation toScreen(double x, double y) {
        double scale = position.getScale();
        if (scale <= 0) {
            return new PixelLocation(0, 0);
        }
        double left = position.getCenter().getX() * slideSize.getWidth() - position.getViewSize().getWidth() * scale / 2;
        double top = position.getCenter().getY() * slideSize.getHeight() - position.getViewSize().getHeight() * scale / 2;
        return new PixelLocation((int) Math.round((x - left) / scale), (int) Math.round((y - top) / scale));
    }

    /** The transform of coordinates relative to the slide (0 to 1) to display pixels. */
    public java.awt.geom.AffineTransform getRelativeTransform() {
        double scale = position.getScale();
        if (scale <= 0) {
            return new java.awt.geom.AffineTransform();
        }
        double left = position.getCenter().getX() * slideSize.getWidth() - position.getViewSize().getWidth() * scale / 2;
        double top = position.getCenter().getY() * slideSize.getHeight() - position.getViewSize().getHeight() * scale / 2;
        return new java.awt.geom.AffineTransform(slideSize.getWidth() / scale, 0, 0, slideSize.getHeight() / scale,
                -left / scale, -top / scale);
    }

    /** Slide pixels per display pixel. */
    public double getScale() {
        return position.getScale();
    }
}
