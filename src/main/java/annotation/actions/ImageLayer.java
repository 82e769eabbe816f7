package annotation.actions;

/**
 * A layer drawn in a rendered image, with its opacity.
 */
public final class ImageLayer {

    /** The slide itself. */
    public static final ImageLayer SLIDE = new ImageLayer(new Format(true), 1.0);

    /** The pixel format of a layer. */
    public static final class Format {
        private final boolean opaque;

        public Format(boolean opaque) {
            this.opaque = opaque;
        }

        public boolean isOpaque() {
            return opaque;
        }
    }

    private final Format format;
    private final double opacity;

    public ImageLayer(Format format, double opacity) {
        this.format = format;
        this.opacity = opacity;
    }

    public Format getFormat() {
        return format;
    }

    public double getOpacity() {
        return opacity;
    }
}
