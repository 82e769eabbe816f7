/*
 * Shared log that writes pipe-separated request trace lines and fans progress values out to
 * listeners. open writes a column header after closing any earlier writer, and writeLine does
 * nothing while the log is closed. newRequest passes this log into each DownloadTask it creates.
 */
package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs request and feeds notifications from requests.
 */
public class RequestTraceLog implements RequestTraceSink
{
    private static final RequestTraceLog INSTANCE = new RequestTraceLog();

    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    public static RequestTraceLog getInstance()
    {
        return INSTANCE;
    }

    /**
     * Volatile so that a writer set or cleared on one thread is seen by writeLine on another.
     */
    private volatile PrintWriter writer = null;

    private RequestTraceLog()
    {
    }

    public void openFile(File file)
    {
        try
        {
            // If the FileWriter cannot be created, the exception is swallowed and the previous
            // writer, if any, stays open.
            open(new FileWriter(file));
        }
        catch (IOException e)
        {
            // Ignore
        }
    }

    public void open(Writer writer)
    {
        // Closing first also clears the listener list, so listeners registered before a reopen are
        // dropped.
        close();

        this.writer = new PrintWriter(writer);
        this.writer.println(
                "request|thread|sending-ts|header-ts|header-bytes|receiving-ts|payload-bytes|end-ts|chunks|increments");
    }

    public void close()
    {
        if (writer != null) writer.close();
        writer = null;
        listeners.clear();
    }

    public boolean isOpen()
    {
        return writer != null;
    }

    @Override
    public synchronized void writeLine(String line)
    {
        // Read once into a local because close is not synchronized; the copy keeps the null check
        // and the println on the same object.
        final PrintWriter writer = this.writer;

        if (writer != null)
        {
            writer.println(line);
        }
    }

    @Override
    public void addListener(ProgressListener progressListener)
    {
        listeners.add(progressListener);
    }

    @Override
    public void removeListener(ProgressListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void notifyProgress(long progress)
    {
        for (ProgressListener listener : listeners)
        {
            listener.onProgress(progress);
        }
    }

    public Request newRequest(URL url, RequestHeaders headers, RequestCallback callback) throws DownloadException
    {
        return new DownloadTask(url, headers, callback, this);
    }

}
