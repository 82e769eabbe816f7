/*
 * Sends one blocking HTTP request per call through HttpURLConnection and never throws on I/O
 * failure. get and post both go through request, which returns an HttpResult holding a success
 * flag, the body bytes and the error text. Only a 2xx status counts as success. Any other status
 * still returns the error body the server sent, with the status code and message as the error
 * text. An IOException is logged and becomes a failed result with an empty body.
 */
package com.quatetix.mscope.common.http;

import com.quatetix.mscope.common.util.IOUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Simple blocking HTTP GET and POST requests; failures are reported in the <code>HttpResult</code>.
 */
public final class HttpRequests
{
    private static final Logger logger = Logger.getLogger(HttpRequests.class);

    private HttpRequests()
    {
    }

    /**
     * @param timeout connect and read timeout in milliseconds; 0 or less for none
     */
    public static HttpResult get(String url, int timeout)
    {
        return request("GET", url, null, timeout);
    }

    /**
     * Posts the text (UTF-8) as the request body.
     *
     * @param timeout connect and read timeout in milliseconds; 0 or less for none
     */
    public static HttpResult post(String url, String body, int timeout)
    {
        return request("POST", url, body.getBytes(StandardCharsets.UTF_8), timeout);
    }

    private static HttpResult request(String method, String url, byte[] body, int timeout)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Zero or negative leaves the connection's own timeouts unchanged; setConnectTimeout
            // would reject a negative value.
            if (timeout > 0)
            {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            // Only post passes a body, so a GET never turns output on.
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream())
                {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            boolean success = code >= 200 && code < 300;
            // getErrorStream can return null, for example when the server sent no body. In that
            // case content stays empty.
            InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            byte[] content = new byte[0];
            if (in != null)
            {
                try
                {
                    content = IOUtils2.readBytes(in);
                }
                finally
                {
                    IOUtils2.closeQuietly(in);
                }
            }
            return new HttpResult(success, content,
                success ? null : code + " " + connection.getResponseMessage());
        }
        catch (IOException e)
        {
            logger.warn(method + " " + url + " failed", e);
            return new HttpResult(false, new byte[0], e.toString());
        }
        finally
        {
            // Runs after success and failure alike. connection stays null when the URL could not
            // be parsed.
            if (connection != null)
                connection.disconnect();
        }
    }
}
