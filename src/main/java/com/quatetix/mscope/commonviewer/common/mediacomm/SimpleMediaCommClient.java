package com.quatetix.mscope.commonviewer.common.mediacomm;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A client of one API of the media server: it asks (or posts to) {@code <server URL>/<API>?<parameters>} and
 * answers the bytes of the reply (a protobuf message).
 */
public class SimpleMediaCommClient {

	private static final int TIMEOUT = 20000;

	private final URL url;
	private final String service;

	public SimpleMediaCommClient(URL url, String service) {
		this.url = url;
		this.service = service;
	}

	/**
	 * @param parameters names and values, in turn
	 */
	public byte[] get(String... parameters) throws IOException, DownloadException {
		return request(null, parameters);
	}

	/**
	 * Posts the body (a protobuf message) and answers the bytes of the reply.
	 *
	 * @param parameters names and values, in turn
	 */
	public byte[] post(byte[] body, String... parameters) throws IOException, DownloadException {
		return request(body, parameters);
	}

	private byte[] request(byte[] body, String... parameters) throws IOException, DownloadException {
		NameValuePair[] pairs = new NameValuePair[parameters.length / 2];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = new ImmutableNameValuePair(parameters[2 * i], parameters[2 * i + 1]);
		}
		String base = url.toExternalForm();
		URL target = HttpUrlBuilder.build(new URL(base + (base.endsWith("/") ? "" : "/") + service), pairs);
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new DownloadException(target + ": " + connection.getResponseMessage(), connection.getResponseCode());
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					data.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return data.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
