package com.quatetix.mscope.emapiclient.provider;

/**
 * Opens the viewer's connections to the servers.
 */
public interface ConnectionProvider {

	ConnectionProvider EMPTY = new ConnectionProvider() {
	};
}
