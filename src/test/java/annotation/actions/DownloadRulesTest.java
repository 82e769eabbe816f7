/*
 * Exercises the download paths against an in-process HTTP server bound to a free loopback port for
 * each test. The paths are an image URL fetched and decoded by the asynchronous parser, and a
 * traced request whose long query is sent as a POST body and whose byte count lands in the trace
 * log. The tests also cover a 404 turned into an exception, and a staged task whose parts are
 * queued and then run or skipped one by one.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Downloads from a loopback server that answers a GET with a 2 x 1 PNG, a POST with the body it was sent, and
 * {@code /missing} with 404.
 */
class DownloadRulesTest {

    private HttpServer server;
    private String base;

    /**
     * Runs each task at once on the caller's thread instead of handing it to another.
     */
    private static final TaskSink DIRECT = new BaseExecutor() {
        @Override
        public void execute(ProcessExecutable task) {
            task.run();
        }
    };

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int code = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                body = exchange.getRequestBody().readAllBytes();
            } else if (exchange.getRequestURI().getPath().equals("/missing")) {
                body = new byte[0];
                code = 404;
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
            }
            // A length of -1 tells HttpServer there is no body, so the 404 reply carries none,
            // while 200 replies declare their exact length.
            exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void anImageUrlIsDownloadedAndDecoded() throws Exception {
        CompletableFuture<BufferedImage> shown = new CompletableFuture<BufferedImage>();
        URL url = new URL(base + "/image.png");
        new UrlAsyncParser(FailureHandler.DEFAULT, DIRECT, DIRECT).parse(url, (image, key) -> shown.complete(image));
        assertEquals(2, shown.get(5, TimeUnit.SECONDS).getWidth());
    }

    @Test
    void aTracedDownloadLogsItsBytesAndALongUrlPostsItsQuery() throws Exception {
        StringWriter log = new StringWriter();
        RequestTraceLog trace = RequestTraceLog.getInstance();
        trace.open(log);
        StringBuilder query = new StringBuilder("q=");
        // The query is q= plus 3000 characters, 3002 in all. The server echoes POST bodies, so
        // received matching the query shows the request went out as a POST; a GET would have
        // returned the PNG.
        for (int i = 0; i < 3000; i++) {
            query.append('x');
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // No read timeout for these requests.
        RequestCallback timeouts = new RequestCallback() {
            public boolean hasReadTimeout() {
                return false;
            }

            public int getReadTimeout() {
                return 0;
            }
        };
        // Copies the whole response into received and records one event on the request.
        RequestHeaders sink = (in, headers, events) -> {
            in.transferTo(received);
            events.recordEvent();
        };
        trace.newRequest(new URL(base + "/data?" + query), sink, timeouts).download();
        assertEquals(query.toString(), received.toString());
        String line = log.toString().split("\n")[1];
        // The trace log's second line is the record of this request, and its seventh
        // pipe-separated field is a byte count equal to the 3002-character query.
        assertEquals("3002", line.split("\\|")[6]);
        // /missing answers 404, which download reports as a DownloadException.
        assertThrows(DownloadException.class, () -> trace.newRequest(new URL(base + "/missing"), sink, timeouts).download());
        trace.close();
    }

    @Test
    void aStagedTaskWhoseLastPartIsSkippedFinishes() {
        List<ProcessExecutable> parts = new ArrayList<ProcessExecutable>();
        TaskSink queue = new BaseExecutor() {
            @Override
            public void execute(ProcessExecutable task) {
                parts.add(task);
            }
        };
        // The first stage splits a,b into two results, and each becomes a part task handed to
        // queue. queue only collects the parts, which lets the test run one part and skip the
        // other by hand.
        StagedTask<String, String, String> task = new StagedTask<String, String, String>("a,b", (input, callback) -> {
            for (String part : input.split(",")) {
                callback.onResult(part);
            }
        }, String::toUpperCase, PriorityPolicy.DEFAULT, queue);
        task.run();
        parts.get(0).run();
        parts.get(1).skip();
        // Skipping the last part still brings the whole task to FINISHED.
        assertEquals(ProcessExecutable.State.FINISHED, task.getState());
    }
}
