package annotation.actions;

/**
 * How the image views show their slides.
 */
public final class DisplayMode {

	/** Each image view shows its slide by itself. */
	public static final DisplayMode DEFAULT = new DisplayMode();

	private DisplayMode() {
	}
}
