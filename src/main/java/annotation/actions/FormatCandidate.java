package annotation.actions;

/**
 * A layer of an image that the retiler may render the levels it writes from.
 */
public class FormatCandidate {

    private final PixelFormat pixelFormat;

    public FormatCandidate(PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /** The magnification level of the layer. */
    public SlideLevel getMagnification() {
        return pixelFormat.getMagnificationLevel();
    }
}
