/*
 * Checks that the viewer, given a media set API on the local server, writes an audit entry for the
 * media it shows, and that a failure to write that entry becomes a viewer message rather than an
 * error. Each test generates a.tif in its own temporary directory, serves it, starts the viewer,
 * and stops the server in a finally block.
 */
package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.close;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;

import com.quatetix.mscope.viewer.ViewerApplication;

import core.TestSlides;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The audit of the media shown, as the viewer starts it with a media server: the media the view shows is recorded.
 */
class AuditingViewerTest {

    @TempDir
    Path dir;

    @Test
    void mediaShownIsRecordedWithTheMediaServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "a.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start();
        try {
            ViewerApplication app = start(url + "/slides/a.tif", "MediaSetAPIURL=" + url + "/mediaapi");
            File log = new File(dir.toFile(), "audit.log");
            // The audit file must hold exactly one line made of a token without spaces, then "
            // media 1", then a newline.
            waitFor(() -> log.isFile() && new String(Files.readAllBytes(log.toPath())).matches("\\S+ media 1\\n"));
            close(app);
        } finally {
            server.stop();
        }
    }

    @Test
    void auditThatFailsIsAWarning() throws Exception {
        TestSlides.tiff(dir.toFile(), "a.tif");
        // A directory with the audit file's name stops the entry from being written.
        new File(dir.toFile(), "audit.log").mkdir();
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start();
        try {
            ViewerApplication app = start(url + "/slides/a.tif", "MediaSetAPIURL=" + url + "/mediaapi");
            // String.valueOf turns a missing text into "null", so startsWith does not throw while
            // no message is shown yet.
            waitFor(() -> String.valueOf(app.getViewer().getModel().getViewerEvents().getMessage().getText())
                    .startsWith("Could not create audit entry for media switch"));
            close(app);
        } finally {
            server.stop();
        }
    }
}
