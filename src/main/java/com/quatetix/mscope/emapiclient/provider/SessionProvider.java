package com.quatetix.mscope.emapiclient.provider;

/**
 * The viewer's session with the servers.
 */
public interface SessionProvider {

	SessionProvider EMPTY = new SessionProvider() {
	};
}
