package com.quatetix.mscope.emapiclient.provider;

import annotation.actions.NoopExecutor;

/**
 * What the producers of slide images share: the executor they work on and the time they wait for the server.
 */
public interface ProductionProvider {

	NoopExecutor getExecutor();

	/** The connect and read timeout for the server, in milliseconds. */
	int getTimeout();
}
