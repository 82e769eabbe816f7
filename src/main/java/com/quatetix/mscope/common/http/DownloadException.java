package com.quatetix.mscope.common.http;

/**
 * A download that failed: a URL that cannot be fetched, or a server reply that is not a success.
 */
public class DownloadException extends Exception
{
    /**
     * Why a download failed.
     */
    public enum Type
    {
        INVALID_URL, NOT_FOUND, ACCESS_DENIED, HTTP_ERROR
    }

    private final Type reason;

    public DownloadException(String message, Type reason)
    {
        super(message);
        this.reason = reason;
    }

    /**
     * @param responseCode the HTTP status the server replied with
     */
    public DownloadException(String message, int responseCode)
    {
        this(message, responseCode == 404 ? Type.NOT_FOUND
            : responseCode == 401 || responseCode == 403 ? Type.ACCESS_DENIED : Type.HTTP_ERROR);
    }

    public Type getReason()
    {
        return reason;
    }
}
