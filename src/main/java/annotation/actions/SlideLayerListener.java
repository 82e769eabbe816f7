package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Listens for layer events
 */
public interface SlideLayerListener extends SlideView, PropertyListener, RegionListener, Disposable {

	/**
	 * Handle the provided layer event.
	 * @param event The layer event to be processed
	 */
	void handle(LayerEvent event);

}
