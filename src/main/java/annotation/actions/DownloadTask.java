/*
 * Times one HTTP download and writes a pipe-separated trace line for it. download drives the
 * sequence: it stamps a start time, connects, then stamps the request time and the header size. It
 * registers with the shared trace sink and hands the counted stream to the request-headers
 * consumer before logging. While it is registered, onProgress appends (time, bytes read) samples
 * to chunks, and recordEvent appends samples of the same shape to events.
 */
package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.util.IOUtils2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class DownloadTask extends HttpDownloadBase implements ProcessListener, ProgressListener {
    private final RequestHeaders sink;
    private final String urlText;
    private final RequestTraceSink timer;

    /**
     * events is a plain LinkedList filled by recordEvent, while chunks is a CopyOnWriteArrayList
     * filled by onProgress, so formatIntervals iterates over a snapshot of chunks.
     */
    private final List<Pair<Long, Long>> events = new LinkedList<>();
    private final List<Pair<Long, Long>> chunks = new CopyOnWriteArrayList<>();

    private CountingInputStream stream;

    private long startTime;
    private long requestTime;
    private long headerBytes;
    private long readyTime;

    public DownloadTask(URL url, RequestHeaders sink, RequestCallback callback, RequestTraceSink timer)
            throws DownloadException {
        super(url, callback);

        this.sink = sink;
        this.timer = timer;
        urlText = url.toExternalForm();
    }

    public void download() throws IOException, DownloadException {
        try {
            HttpRequest request = createRequest();
            markStart();
            request.open();
            HttpURLConnection conn = request.connect();
            // markRequest registers this task as a progress listener, so from here until
            // logTimings or the catch block removes it, the sink can call onProgress.
            markRequest(conn);
            stream = new TimedInputStream(conn.getInputStream());
            markReady();
            sink.consume(stream, new HttpHeaderReader(conn), this);
        } catch (Exception e) {
            timer.removeListener(this);
            throw e;
        } finally {
            // The stream is closed before logTimings runs, which only reads its byte count.
            IOUtils2.closeQuietly(stream);
        }

        logTimings();
    }

    protected void markStart() {
        startTime = nowMicros();
        timer.notifyProgress(startTime);
    }

    protected void markRequest(HttpURLConnection conn) {
        requestTime = nowMicros();
        // The start and request notifications go out before addListener, so this task's onProgress
        // only sees later ones, while the finish notification in logTimings goes out while it is
        // still registered.
        timer.notifyProgress(requestTime);
        headerBytes = countHeaderBytes(conn);
        timer.addListener(this);
    }

    protected void markReady() {
        readyTime = nowMicros();
    }

    public void logTimings() {
        long finishTime = nowMicros();
        timer.notifyProgress(finishTime);
        timer.removeListener(this);
        // Fields in order: URL, thread id, start, request, header bytes, ready, total bytes read,
        // finish, then the chunk and event samples.
        timer.writeLine(String.format("%s|%d|%d|%d|%d|%d|%d|%d|%s|%s", urlText, Thread.currentThread().getId(),
                startTime, requestTime, headerBytes, readyTime, stream.getCount(), finishTime,
                formatIntervals(chunks), formatIntervals(events)));
    }

    public void recordEvent() {
        events.add(new Pair(nowMicros(), stream.getCount()));
    }

    @Override
    public void onProgress(long curTime) {
        chunks.add(new Pair(curTime, stream.getCount()));
    }

    private static long nowMicros() {
        // nanoTime is monotonic, not wall-clock, so these stamps mean something only as
        // differences within one JVM.
        return System.nanoTime() / 1000;
    }

    /**
     * Renders samples as time:bytes pairs joined by commas, e.g. [(10,0),(25,4096)] gives
     * "10:0,25:4096"; an empty list gives an empty string.
     */
    private static String formatIntervals(List<Pair<Long, Long>> intervals) {
        StringBuilder builder = new StringBuilder();
        for (Pair<Long, Long> interval : intervals) {
            if (builder.length() > 0) {
                builder.append(",");
            }

            long start = interval.first;
            long bytes = interval.second;
            builder.append(start).append(":").append(bytes);
        }

        return builder.toString();
    }

    private static int countHeaderBytes(HttpURLConnection conn) {
        int bytes = 0;
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, so this check leaves it
            // out, along with headers that have no values.
            if (entry == null || entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }

            // 2 for colon space, 2 for \r\n
            bytes += entry.getKey().length() + 4;
            // Each value counts as its own line, e.g. Content-Type with the single value text/html
            // adds 12 + 4 + 9 + 2 = 27.
            for (String val : entry.getValue()) {
                bytes += val.length() + 2;
            }
        }
        return bytes;
    }
}
