/*
 * Two-step HTTP request: open() prepares the connection, and connect() sends it and returns the
 * live connection.
 */
package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.IOException;
import java.net.HttpURLConnection;

interface HttpRequest {
    void open() throws DownloadException, IOException;

    HttpURLConnection connect() throws DownloadException, IOException;
}
