package com.quatetix.mscope.emapiclient.provider;

import annotation.actions.EventListener;

/**
 * A production of an image under way: its listeners are told of its events (the failures of its downloads), and
 * disposing it stops it.
 */
public interface ImageProducerHandle {
	void addListener(EventListener<ProductionKey, ImageProductionEvent> listener);

	void removeListener(EventListener<ProductionKey, ImageProductionEvent> listener);

	void destroy();
}
