package annotation.actions;

/**
 * Listens for property events of a slide view
 */
public interface PropertyListener extends SlideView {

	/**
	 * Handle the provided event.
	 * @param event The event to be processed
	 */
	void handle(PropertyEvent event);

}
