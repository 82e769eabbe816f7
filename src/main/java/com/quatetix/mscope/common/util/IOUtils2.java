package com.quatetix.mscope.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Stream helpers: closing resources without failing and reading a stream to its end.
 */
public final class IOUtils2
{
    private static final Logger logger = Logger.getLogger(IOUtils2.class);

    private IOUtils2()
    {
    }

    /**
     * Closes the resource, if any; a failure to close is logged.
     */
    public static void close(Closeable closeable)
    {
        try
        {
            if (closeable != null)
                closeable.close();
        }
        catch (IOException e)
        {
            logger.warn("Failed to close " + closeable, e);
        }
    }

    /**
     * Closes the resource, if any, ignoring any failure.
     */
    public static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
                closeable.close();
        }
        catch (IOException e)
        {
            // ignored
        }
    }

    /**
     * Reads the stream to its end; the stream is left open.
     */
    public static byte[] readBytes(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
