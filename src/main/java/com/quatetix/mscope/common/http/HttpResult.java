package com.quatetix.mscope.common.http;

/**
 * The outcome of an HTTP request: whether it succeeded (2xx), the reply body and,
 * on failure, what went wrong.
 */
public class HttpResult
{
    private final boolean success;
    private final byte[] content;
    private final String errorMessage;

    HttpResult(boolean success, byte[] content, String errorMessage)
    {
        this.success = success;
        this.content = content;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess()
    {
        return success;
    }

    /**
     * @return the reply body (empty when there was none)
     */
    public byte[] getContent()
    {
        return content;
    }

    /**
     * @return the status line or the I/O failure, or null on success
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }
}
