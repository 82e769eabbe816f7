package annotation.actions;

/**
 * The options an image layer is rendered with: the default rendering, for now.
 */
public final class ImageOptions {

    public static final ImageOptions DEFAULT = new ImageOptions();

    private ImageOptions() {
    }
}
