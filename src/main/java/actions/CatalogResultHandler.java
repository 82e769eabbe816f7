package actions;

import annotation.actions.Callback;
import annotation.actions.MediaSetCatalog;

import com.quatetix.mscope.common.execution.ResultHandler;

/**
 * Hands a loaded media set on to the callback that shows it.
 */
public class CatalogResultHandler implements ResultHandler<MediaSetCatalog> {

	private final Callback<MediaSetCatalog> callback;

	public CatalogResultHandler(Callback<MediaSetCatalog> callback) {
		this.callback = callback;
	}

	public void onResult(MediaSetCatalog catalog) {
		callback.accept(catalog);
	}
}
