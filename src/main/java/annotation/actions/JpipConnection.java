/*
 * Runs one HTTP request and parses the reply byte by byte. Each message header gives a bin id,
 * class, offset and length. The payload is appended to a buffer for that bin, and a message
 * flagged last turns the buffer into a DataBin, which goes to the cache and then to the listener.
 * The listener hears the status first, then each message and each finished bin, then either the
 * end of the reply or a failure. The request's state is completed whatever the outcome.
 */
package annotation.actions;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.emapiclient.jpip.DataBinKey;
import com.quatetix.mscope.emapiclient.jpip.JpipRequest;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * One JPIP request and its reply: it reads the messages of the JPP- or JPT-stream (ISO 15444-9, annex A),
 * joins them into whole databins, puts these in the cache and tells the listener.
 */
public class JpipConnection implements Runnable {
    private static final Logger logger = Logger.getLogger(JpipConnection.class);

    private final JpipRequest request;
    private final URL url;
    private final Cache<DataBinKey, DataBin> cache;
    private final JpipConnectionListener listener;
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private final int timeout;

    /** @param request the request, or null for a request of the main header */
    JpipConnection(JpipRequest request, URL url, Cache<DataBinKey, DataBin> cache, JpipConnectionListener listener,
            int timeout) {
        this.request = request;
        this.url = url;
        this.cache = cache;
        this.listener = listener;
        this.timeout = timeout;
    }

    public ImagePosition getImagePosition() {
        return request;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            // The listener gets the status and headers before the check below, so it also sees
            // non-200 answers, which then end as a failure.
            int status = http.getResponseCode();
            listener.statusReceived(status, http.getResponseMessage(), new ResponseHeaders(http.getHeaderFields()));
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("The JPIP server answered " + status + " " + http.getResponseMessage());
            }
            try (InputStream in = new BufferedInputStream(http.getInputStream())) {
                readMessages(in);
            }
        } catch (IOException e) {
            // Any I/O failure, including a bad status or a cut-off reply, is logged and reported
            // as a closed connection; responseCompleted is not called in that case.
            logger.warn("JPIP request " + url + " failed", e);
            listener.connectionClosed(this);
        } finally {
            // Runs on success and failure alike; with no request there is no state to complete.
            if (request != null) {
                request.getState().complete(null);
            }
        }
    }

    private void readMessages(InputStream in) throws IOException {
        // Buffers of databins still arriving, keyed by class and id, so messages of different bins
        // may interleave.
        Map<DataBinKey, ByteArrayOutputStream> partial = new HashMap<DataBinKey, ByteArrayOutputStream>();
        // A header without a class field keeps the class of the previous message; -1 means no
        // class has been seen yet.
        int binClass = -1;
        for (int b = in.read(); b >= 0; b = in.read()) {
            if (b == 0) {
                // end of response: reason code, then a body of the given length
                next(in);
                // skipNBytes throws EOFException if the body is shorter than its stated length.
                in.skipNBytes(readVbas(in));
                listener.responseCompleted(this);
                return;
            }
            // Header byte: bit 7 continues the id, bits 6-5 say which fields follow, bit 4 flags
            // the last message of the bin, and bits 3-0 start the id. For example, 0x9A then 0x03
            // gives indicator 0, last set, and id (10 << 7) | 3 = 1283.
            int indicator = (b >> 5) & 3;
            boolean last = (b & 0x10) != 0;
            long binId = b & 0x0F;
            while ((b & 0x80) != 0) {
                b = next(in);
                binId = (binId << 7) | (b & 0x7F);
            }
            // Indicator 2 or 3 brings a new class; 3 also brings a codestream number.
            if (indicator >= 2) {
                binClass = (int) readVbas(in);
            }
            if (indicator == 3) {
                readVbas(in); // codestream number: one codestream per image
            }
            long offset = readVbas(in);
            int length = (int) readVbas(in);
            if ((binClass & 1) != 0) {
                readVbas(in); // auxiliary field of the extended classes
            }
            byte[] data = in.readNBytes(length);
            if (data.length < length) {
                throw new EOFException("The reply ended within a message");
            }
            // Clearing the low bit files each odd class with the even class below it, for example
            // 5 with 4, so messages of both build one bin.
            DataBinKey key = new DataBinKey(binClass & ~1, binId);
            ByteArrayOutputStream bin = partial.computeIfAbsent(key, k -> new ByteArrayOutputStream());
            // The messages of each bin must come in order with no gap or overlap: the offset has
            // to equal the bytes held so far, starting at 0.
            if (offset != bin.size()) {
                throw new IOException("Message of databin " + key.getBinClass() + "/" + binId + " out of order");
            }
            bin.write(data);
            listener.dataReceived(this);
            if (last) {
                // Removing the key lets a later message of the same bin start a new buffer at
                // offset 0.
                partial.remove(key);
                DataBin dataBin = new DataBin(key.getBinClass(), binId, bin.toByteArray());
                // The bin is cached before the listener hears of it, so the listener finds it in
                // the cache.
                cache.put(key, dataBin);
                listener.handleDataBin(dataBin, this);
            }
        }
        // The stream ended without the zero byte that closes a reply.
        throw new EOFException("The reply ended before its end-of-response message");
    }

    private static int next(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("The reply ended within a message header");
        }
        return b;
    }

    /** A variable-length number: 7 bits a byte, the high bit set on all bytes but the last. */
    private static long readVbas(InputStream in) throws IOException {
        long value = 0;
        int b;
        do {
            b = next(in);
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }
}
