package com.quatetix.mscope.commonviewer.common.mediacomm;

import java.net.URL;

/**
 * The viewer's communication with the media server's APIs: it makes a client for each API.
 */
public interface MediaChannel {

	/** No communication. */
	MediaChannel EMPTY = new MediaChannel() {
		public SimpleMediaCommClient createClient(URL url, String service) {
			throw new UnsupportedOperationException("No media communication");
		}
	};

	/** Communication over HTTP. */
	MediaChannel HTTP = new MediaChannel() {
		public SimpleMediaCommClient createClient(URL url, String service) {
			return new SimpleMediaCommClient(url, service);
		}
	};

	/**
	 * Makes the client of an API of the server at the URL.
	 *
	 * @param service the name of the API (for example "MediaSet")
	 */
	SimpleMediaCommClient createClient(URL url, String service);
}
