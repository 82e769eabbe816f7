/*
 * Two end-to-end tests run UploadToolModel through UploadToolActivity against a MediaServer on a
 * free local port, which writes what it receives into a temporary store folder. Each test writes a
 * TIFF into a scan folder with TestSlides, starts scanning, and polls the file system and the
 * Swing tree until the upload shows, then stops the activity and the servers. The first test also
 * runs a JDK HttpServer that records each token-renewal request body. The second test builds the
 * component view on the event thread and clicks its buttons there, reading media statuses from the
 * model's media collection.
 */
package com.quatetix.mscope.uploadtool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.DefaultConfigParameters;
import annotation.actions.MediaSource;

import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;
import com.sun.net.httpserver.HttpServer;

import core.TestSlides;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * Behind the licence gate, with the parameters the configuration server would give: the upload tool
 * scans its folder, uploads the slide found there, renews the session's token and deletes the slide.
 */
class UploadToolModelTest {

    @Test
    void uploadsWhatItFindsThenRenewsTheTokenAndDeletes(@TempDir Path dir) throws Exception {
        File scanned = Files.createDirectory(dir.resolve("scan")).toFile();
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        // The bytes are read before scanning starts because deleteAfterUpload removes the source
        // file; the stored copy is compared against them at the end.
        byte[] bytes = Files.readAllBytes(TestSlides.tiff(scanned, "slide.tif").toPath());
        // Port 0 lets the server pick a free port, and start returns the port actually bound,
        // which goes into the upload URL.
        MediaServer mediaServer = new MediaServer(0, store);
        int port = mediaServer.start();
        // The exchange handler runs on the HTTP server's own thread while the test thread reads
        // the list, hence a thread-safe list.
        List<String> tokens = new CopyOnWriteArrayList<>();
        HttpServer tokenServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each request body is kept as a string and answered with status 200; a length of -1 tells
        // HttpExchange there is no response body.
        tokenServer.createContext("/token", exchange -> {
            tokens.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        tokenServer.start();
        try {
            ConfigParameters params = new DefaultConfigParameters()
                    .put("UploadUrl", "http://localhost:" + port + "/mediaapi/upload")
                    .put("dirToScan", scanned.getPath())
                    .put("deleteAfterUpload", "true")
                    .put("updateTokenUrl", "http://localhost:" + tokenServer.getAddress().getPort() + "/token");
            // The session id is put only after the model is built, yet the test expects session-1
            // in the renewal, so the model must read it from this same params object later.
            UploadToolModel model = new UploadToolModel(params, new UploadToolNGDelegate(params));
            params.put("sessionId", "session-1");
            UploadToolActivity activity = new UploadToolActivity(model);
            activity.startScanning();
            // Polls at most 100 times at 100 ms (about 10 seconds) until at least one token
            // arrived and the scanned slide is gone; the assertions below then report what did not
            // happen.
            for (int i = 0; i < 100 && (tokens.isEmpty() || new File(scanned, "slide.tif").exists()); i++) {
                Thread.sleep(100);
            }
            // Stopping first keeps scanning from changing the folders while the results are
            // checked.
            activity.stopAndClear();
            assertArrayEquals(bytes, Files.readAllBytes(new File(store, "slide.tif").toPath()));
            // Exactly one renewal, carrying the session id as its body, is expected.
            assertEquals(List.of("session-1"), tokens);
            assertFalse(new File(scanned, "slide.tif").exists());
        } finally {
            tokenServer.stop(0);
            mediaServer.stop();
        }
    }

    @Test
    void mediaSetTabShowsTheMediaUploadsTheSelectedOnesAgainAndRejects(@TempDir Path dir) throws Exception {
        File scanned = Files.createDirectory(dir.resolve("scan")).toFile();
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        TestSlides.tiff(scanned, "slide.tif");
        MediaServer mediaServer = new MediaServer(0, store);
        int port = mediaServer.start();
        try {
            ConfigParameters params = new DefaultConfigParameters()
                    .put("UploadUrl", "http://localhost:" + port + "/mediaapi/upload")
                    .put("dirToScan", scanned.getPath());
            UploadToolModel model = new UploadToolModel(params, new annotation.actions.UploadToolDelegate(params));
            UploadToolActivity activity = new UploadToolActivity(model);
            // The view is built on the event thread; invokeAndWait runs the FutureTask there and
            // get hands the finished JTabbedPane back to the test thread.
            FutureTask<JTabbedPane> tabs = new FutureTask<>(model::createComponentView);
            SwingUtilities.invokeAndWait(tabs);
            // Index 1 is the second tab, the one that holds the thumbnails tree and the upload
            // buttons.
            Component tab = tabs.get().getComponentAt(1);
            JTree tree = (JTree) find(tab, "thumbnails.tree");
            activity.startScanning();
            File stored = new File(store, "slide.tif");
            waitFor(() -> tree.getRowCount() == 1 && stored.isFile());
            // Removing the stored copy makes the later re-upload visible as the file appearing
            // again.
            assertTrue(stored.delete());
            AbstractButton upload = (AbstractButton) find(tab, "Upload");
            // With nothing selected the Upload button is disabled.
            assertFalse(upload.isEnabled());
            // select all, remove after upload, upload: the selected media goes up again and the local file goes
            SwingUtilities.invokeAndWait(() -> {
                ((AbstractButton) find(tab, "Select all")).doClick();
                ((AbstractButton) find(tab, "Remove after upload")).doClick();
            });
            assertTrue(upload.isEnabled());
            SwingUtilities.invokeAndWait(upload::doClick);
            // Success means the store has the file again and, because of Remove after upload, the
            // scanned file is gone.
            waitFor(() -> stored.isFile() && !new File(scanned, "slide.tif").exists());
            SwingUtilities.invokeAndWait(((AbstractButton) find(tab, "Deselect all"))::doClick);
            assertFalse(upload.isEnabled());
            // a second file: rejecting it takes it off the list, the first keeps its status
            TestSlides.tiff(scanned, "other.tif");
            MediaSource media = model.getMediaComponent().getMediaCollection();
            // Waits until both files are listed, both reached the store, and both entries report
            // UPLOADED.
            waitFor(() -> tree.getRowCount() == 2 && new File(store, "other.tif").isFile()
                    && statuses(media).equals(List.of(MediaStatusType.UPLOADED, MediaStatusType.UPLOADED)));
            SwingUtilities.invokeAndWait(() -> {
                // Row 1 is the second entry in the tree, so Reject acts on it and not on the
                // first.
                tree.setSelectionRow(1);
                ((AbstractButton) find(tab, "Reject")).doClick();
            });
            assertEquals(List.of(MediaStatusType.UPLOADED), statuses(media));
            assertEquals("slide.tif", media.getMediaList().iterator().next().getFile().getName());
            activity.stopAndClear();
        } finally {
            mediaServer.stop();
        }
    }

    /**
     * Statuses in the media list's iteration order, so the comparisons below also check the order.
     */
    private static List<MediaStatusType> statuses(MediaSource media) {
        List<MediaStatusType> statuses = new java.util.ArrayList<>();
        media.getMediaList().forEach(entry -> statuses.add(entry.getStatus()));
        return statuses;
    }

    /**
     * Depth-first, pre-order search matching a component's name or a button's text; the first
     * match wins and null comes back when nothing matches, since a non-Container has no children
     * to search.
     */
    private static Component find(Component component, String name) {
        if (name.equals(component.getName()) || component instanceof AbstractButton && name.equals(((AbstractButton) component).getText())) {
            return component;
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            Component found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 100 ms, then runs an empty task on the event thread so Swing
     * updates already queued are applied, and asserts once more; the test fails if the condition
     * still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(condition.getAsBoolean());
    }
}
