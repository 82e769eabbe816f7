package annotation.actions;

/**
 * Listens for region events of a slide view
 */
public interface RegionListener extends SlideView {

	/**
	 * Handle the provided event.
	 * @param event The event to be processed
	 */
	void handle(RegionEvent event);

}
