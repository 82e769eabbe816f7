package actions;

/**
 * The sizes of a displayed slide and of a view's slide.
 */
public class ViewSizeBindingImpl implements ViewSizeBinding {
	private final ViewSizeState display;
	private final ViewSizeState view;

	public ViewSizeBindingImpl(ViewSizeState display, ViewSizeState view) {
		this.display = display;
		this.view = view;
	}
}
