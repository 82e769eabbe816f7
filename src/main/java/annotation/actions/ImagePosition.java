package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;

/**
 * The view of a slide an image display asks for: the slide point at the centre of the view, the scale (pixels
 * of the slide's full resolution per pixel of the view) and the size of the view.
 */
public class ImagePosition {

    /** No view. */
    public static final ImagePosition EMPTY = new ImagePosition(RelativeLocation.CENTER, 1.0, AnchorPosition.ZERO);

    private final RelativeLocation center;
    private final double scale;
    private final AnchorPosition viewSize;

    public ImagePosition(RelativeLocation center, double scale, AnchorPosition viewSize) {
        this.center = center;
        this.scale = scale;
        this.viewSize = viewSize;
    }

    public RelativeLocation getCenter() {
        return center;
    }

    public double getScale() {
        return scale;
    }

    public AnchorPosition getViewSize() {
        return viewSize;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImagePosition && ((ImagePosition) o).center.equals(center)
                && ((ImagePosition) o).scale == scale && ((ImagePosition) o).viewSize.equals(viewSize);
    }

    @Override
    public int hashCode() {
        return center.hashCode() * 31 + viewSize.hashCode();
    }
}
