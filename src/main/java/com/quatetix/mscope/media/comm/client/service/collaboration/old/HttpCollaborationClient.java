package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.common.http.HttpRequests;
import com.quatetix.mscope.common.http.HttpResult;
import com.quatetix.mscope.common.http.HttpUrlBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * The collaboration server's user names: {@code <url>?op=unique|claim|release&user=<name>}. A user who chose a name
 * claims it while his client runs ({@link #start()} to {@link #stop()}), so that no other user takes it.
 */
public class HttpCollaborationClient {

    private static final Logger logger = Logger.getLogger(HttpCollaborationClient.class);

    private static final int TIMEOUT = 20000;

    private final String serverUrl;
    private String customUsername;

    public HttpCollaborationClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Whether no other user has claimed the name.
     */
    public boolean isUserUnique(String name, String productId) throws IOException {
        return Boolean.parseBoolean(new String(ask("unique", name, productId), StandardCharsets.UTF_8).trim());
    }

    public void setCustomUsername(String name) {
        this.customUsername = name;
    }

    /** Claims the name the user chose. */
    public void start() {
        if (customUsername != null) {
            try {
                ask("claim", customUsername, null);
            } catch (IOException e) {
                logger.warn("Could not claim the user name " + customUsername, e);
            }
        }
    }

    /** Gives the name back. */
    public void stop() throws IOException {
        if (customUsername != null) {
            ask("release", customUsername, null);
        }
    }

    private byte[] ask(String op, String name, String productId) throws IOException {
        String url = HttpUrlBuilder.addParameter(HttpUrlBuilder.addParameter(serverUrl, "op", op), "user", name);
        HttpResult result = HttpRequests.get(productId != null ? HttpUrlBuilder.addParameter(url, "product", productId)
                : url, TIMEOUT);
        if (!result.isSuccess()) {
            throw new IOException(url + ": " + result.getErrorMessage());
        }
        return result.getContent();
    }
}
