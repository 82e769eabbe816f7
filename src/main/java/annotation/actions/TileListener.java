package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * A {@link TileSource} that consumes {@link TileEvent} instances
 * and must be cleaned up after use.
 */
public interface TileListener extends TileSource, Disposable {

	/**
	 * Handle the provided event.
	 * @param event The tile event to be processed
	 */
	void handle(TileEvent event);

}
