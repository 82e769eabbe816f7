/*
 * Drives the viewer's export features end to end without a window. A viewer is opened on a test
 * TIFF served over HTTP, and each test either clicks a toolbar button or builds an export
 * procedure itself and starts it on the Swing event thread. Before each test, the static dialog
 * factory in ExportHelper is replaced with one that answers from the picked and level fields, so a
 * test sets those fields before starting an export. The factory is restored after each test.
 * Outcomes are awaited by polling for written files, viewer messages and button states.
 */
package annotation.actions;

import static core.ViewerTests.layOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApiImpl;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetProtos.MediaSetMsg;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.export.ExportAction;
import com.quatetix.mscope.viewer.component.export.common.procedure.DefaultRoiExportContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;

import core.TestSlides;
import core.ViewerPanel;

import framework.SimpleComponentTitle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The export component as the viewer (without a window) starts it on a slide of the stand-in media server (a
 * 512 x 256 slide, red in its middle half, with a level of half its size): its jobs, the user's choices in the
 * dialogs made by a dialog factory that answers as he would.
 */
class ExportJobsTest {

    /**
     * Static, so one temporary folder serves the slide for the whole class and receives every file
     * the tests write; the server is built on this same folder.
     */
    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String url;

    private ViewerApplication app;

    /** The file the user picks; the level he chooses (0 the full resolution). */
    private File picked;

    /**
     * Read by the resolution chooser each time an export asks: a negative value makes it answer
     * null, otherwise it is the index into the levels the tile finder lists.
     */
    private int level;

    /**
     * Text of every viewer event message, in order. It is a copy-on-write list so the polling in
     * shown can read it while the observer appends.
     */
    private final java.util.List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<String>();

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        // start returns the port the server bound, since it was created with port 0.
        url = "http://localhost:" + server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void start() throws Exception {
        ExportHelper.dialogs = new DialogFactory() {
            @Override
            public FilenameProvider createFilenameProvider(JComponent parent) {
                // Answers null, as a cancelled dialog would, when picked is null. Otherwise
                // kind.resolve adds the export's extension when picked lacks one: viewer becomes
                // viewer.jpg, while dragged.jpg stays as it is.
                return (title, info, image, kind) -> picked == null ? null : kind.resolve(picked).getPath();
            }

            @Override
            public FilePicker createFileSavePicker(JComponent parent) {
                // No export run in these tests asks for a save picker; one that did would fail
                // with this exception.
                throw new UnsupportedOperationException();
            }

            @Override
            public ResolutionChooser createResolutionChooser(TileFinder finder, JComponent parent) {
                // Takes the level-th entry the finder lists for the region, through
                // CollectionUtilsFirst, which gives null when there are fewer entries.
                return (region, data) -> level < 0 ? null : CollectionUtilsFirst.get(finder.findTiles(region, data), level);
            }
        };
        SwingUtilities.invokeAndWait(() -> app = new ViewerApplication(ViewerSettings.parse(new String[] { url + "/slides/slide.tif" })));
        // This 800 x 600 root size is what gives the viewer snapshot its 800-pixel width.
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(800, 600));
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        app.getViewer().getModel().getViewerEvents().addObserver(events -> messages.add(events.getMessage().getText()));
        final ViewerPanel panel = panel();
        // Tests start only once the slide is available and the image data has a non-empty size, so
        // exports work on a loaded image.
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && !panel.getImageData().get().getSize().isEmpty());
    }

    @AfterEach
    void close() throws Exception {
        // ExportHelper.dialogs is static, so the file-dialog factory is put back for whatever runs
        // next.
        ExportHelper.dialogs = new FileDialogFactory();
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    /** The toolbar's "Snapshot of the viewer" writes what the viewer shows to the JPEG file the user picks. */
    @Test
    void snapshotOfTheViewerGoesToTheFilePicked() throws Exception {
        picked = dir.resolve("viewer").toFile();
        AbstractButton button = (AbstractButton) find(((ViewerUI) app.getViewer().getComponent()).getToolbar(), "snapshotall");
        SwingUtilities.invokeAndWait(() -> button.doClick());
        // picked has no extension, so the file written is picked plus .jpg.
        File written = new File(picked.getPath() + ".jpg");
        // read once the whole file is written
        waitFor(() -> {
            try {
                return ImageIO.read(written) != null;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        assertEquals(800, ImageIO.read(written).getWidth());
    }

    /** The toolbar's "Snapshot" takes the region the user drags over the image view (its button off meanwhile). */
    @Test
    void regionSnapshotFromTheToolbarTakesTheRegionDragged() throws Exception {
        picked = dir.resolve("dragged.jpg").toFile();
        AbstractButton button = (AbstractButton) find(((ViewerUI) app.getViewer().getComponent()).getToolbar(), "snapshot");
        // The button turns off while the region is being selected and back on when the export is
        // over, so these waits bracket the selection.
        waitFor(button::isEnabled);
        SwingUtilities.invokeAndWait(button::doClick);
        waitFor(() -> !button.isEnabled());
        Component view = find(app.getViewer().getRootComponent(), "ViewComponent");
        SwingUtilities.invokeAndWait(() -> {
            // A press at (100, 100), then a drag and a release at (300, 300), all with button 1
            // held, select a 200-pixel square of the view.
            for (int[] e : new int[][] { { MouseEvent.MOUSE_PRESSED, 100 }, { MouseEvent.MOUSE_DRAGGED, 300 }, { MouseEvent.MOUSE_RELEASED, 300 } }) {
                view.dispatchEvent(new MouseEvent(view, e[0], 0, InputEvent.BUTTON1_DOWN_MASK, e[1], e[1], 1, false, MouseEvent.BUTTON1));
            }
        });
        // Waits until the JPEG decodes, then for the button, which comes back on once the export
        // is over.
        waitFor(() -> picked.length() > 0 && ImageIO.read(picked) != null);
        waitFor(button::isEnabled);
    }

    /** Escape while the region is dragged cancels the snapshot and takes the selection tool (its cross cursor) away. */
    @Test
    void escapeDuringTheRegionSelectionCancelsIt() throws Exception {
        AbstractButton button = (AbstractButton) find(((ViewerUI) app.getViewer().getComponent()).getToolbar(), "snapshot");
        waitFor(button::isEnabled);
        SwingUtilities.invokeAndWait(button::doClick);
        Component view = find(app.getViewer().getRootComponent(), "ViewComponent");
        SwingUtilities.invokeAndWait(() -> {
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 300, 300, 1, false, MouseEvent.BUTTON1));
            // The Escape press is dispatched through the keyboard focus manager, not to the view
            // directly.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
                    new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        });
        waitFor(() -> shown("Export cancelled") && button.isEnabled());
        // The selection tool's cursor must be gone once the selection is cancelled.
        assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
    }

    /** A snapshot of a region, at the resolution chosen, rendered from the slide's tiles into the file picked. */
    @Test
    void snapshotOfARegionIsRenderedAtTheResolutionChosen() throws Exception {
        ImageViewContext view = panel().getImageViewContext();
        picked = dir.resolve("region.jpg").toFile();
        // Level 1 is the second entry the finder lists, the half-size level of 256 x 128.
        level = 1;
        // invokeAndWait only covers starting the procedure; the file it writes is awaited below.
        run(() -> new SnapshotExportProcedure(new FileExportHandler(view.getSlideDescription(), view.getImageRequest(),
                null), new SelectionResolver(null, view.getSlideDescription()), selecting(new MediaArea(0, 0, 0.5, 1)),
                new ExportContextImpl(view, ExportProcedure.DEFAULT, new SimpleComponentTitle(5, "export"))).execute());
        waitFor(() -> picked.length() > 0 && ImageIO.read(picked) != null);
        BufferedImage image = ImageIO.read(picked);
        // half the slide's width at the level of half its size: white, then red
        assertEquals(128, image.getWidth());
        // The area's width is half of the 256-pixel level width, giving 128, and it spans the
        // level's full height of 128.
        assertEquals(128, image.getHeight());
        // The red middle half, x 128 to 384 at full resolution, starts at x 64 here, so x 20 is
        // white and x 100 red.
        assertTrue(isWhite(image.getRGB(20, 64)));
        assertTrue(isRed(image.getRGB(100, 64)));
    }

    /** No region selected, or no file picked: nothing is written and the export tells it was cancelled. */
    @Test
    void aCancelledRegionSnapshotWritesNothing() throws Exception {
        ImageViewContext view = panel().getImageViewContext();
        // With no file picked, the filename dialog answers null.
        picked = null;
        // The number of files in the shared folder before the export, compared afterwards to show
        // that none was added.
        int files = dir.toFile().list().length;
        run(() -> new SnapshotExportProcedure(new FileExportHandler(view.getSlideDescription(), view.getImageRequest(),
                null), new SelectionResolver(null, view.getSlideDescription()), selecting(new MediaArea(0, 0, 0.5, 1)),
                new ExportContextImpl(view, ExportProcedure.DEFAULT, new SimpleComponentTitle(5, "export"))).execute());
        waitFor(() -> shown("Export cancelled"));
        assertEquals(files, dir.toFile().list().length);
    }

    /** The native export downloads the region the server makes at the level chosen into the file picked. */
    @Test
    void nativeExportDownloadsTheServersTiffOfTheRegion() throws Exception {
        ImageViewContext view = panel().getImageViewContext();
        picked = dir.resolve("native").toFile();
        level = 0;
        // At level 0, MediaArea(0.25, 0, 0.5, 0.5) is 0.5 of 512, or 256, wide and 0.5 of 256, or
        // 128, high, starting at x 128. The region lies inside the red middle half, so its pixel
        // (128, 64) is red.
        run(() -> new NativeRoiExportProcedure(selecting(new MediaArea(0.25, 0, 0.5, 0.5)), new Input(view)).execute());
        File written = new File(picked.getPath() + ".tif");
        // The success message names the path written and marks when the file is ready to read.
        waitFor(() -> shown("Region saved to " + written.getPath()));
        BufferedImage image = ImageIO.read(written);
        assertEquals(256, image.getWidth());
        assertEquals(128, image.getHeight());
        assertTrue(isRed(image.getRGB(128, 64)));
    }

    /** The extraction makes a slide of the region on the server, then refreshes the media set. */
    @Test
    void highlightExtractionMakesASlideOfTheRegion() throws Exception {
        ImageViewContext view = panel().getImageViewContext();
        final AtomicInteger refreshed = new AtomicInteger();
        // The refresh action only counts its runs, so refreshed shows how often the procedure
        // refreshed the media set.
        Action refresh = new AbstractAction<ExportAction>(ExportAction.extractImageAction, source -> () -> refreshed.incrementAndGet());
        // The highlight API talks to the server's /mediaapi endpoint.
        MediaHighlightApiImpl api = new MediaHighlightApiImpl(new SimpleMediaCommClient(new URL(url + "/mediaapi"), "Highlight"));
        run(() -> new HighlightExtractProcedure(refresh, selecting(new MediaArea(0.25, 0.25, 0.5, 0.5)),
                new HighlightExportContext(api, ExportProcedure.DEFAULT, new SimpleComponentTitle(5, "export"), view)).execute());
        // The server writes the extracted region into the shared folder under this name.
        File made = dir.resolve("slide-region1.tif").toFile();
        waitFor(() -> refreshed.get() == 1);
        BufferedImage image = ImageIO.read(made);
        assertEquals(256, image.getWidth());
        assertEquals(128, image.getHeight());
        // a new media of the set, which the media server serves
        assertTrue(MediaSetMsg.parseFrom(new URL(url + "/mediaapi/MediaSet?kind=media&name=set").openStream()).getMediaList()
                .stream().anyMatch(media -> media.getName().equals(made.getName())));
        // The new slide is also served under /slides, answering 200.
        assertEquals(200, ((HttpURLConnection) new URL(url + "/slides/" + made.getName()).openConnection()).getResponseCode());
    }

    /** The print job gets the image with its overlays as far as the printer dialog, which a headless machine refuses. */
    @Test
    void printingWithoutADisplayFailsAtThePrinterDialog() throws Exception {
        ImageViewContext view = panel().getImageViewContext();
        final AtomicInteger painted = new AtomicInteger();
        // A clip request whose paint only counts its calls, added to the view so the print job has
        // an overlay to draw.
        Overlay overlay = view.addClipRequest(new ClipRequest() {
            @Override
            public void paint(java.awt.Graphics2D a, java.awt.Graphics2D b, java.awt.Graphics2D c, PaintContext context) {
                painted.incrementAndGet();
            }

            @Override
            public String getName() {
                return "test";
            }

            @Override
            public void addListener(SlideSetObserver<ClipRequest> observer) {
            }

            @Override
            public void removeListener(SlideSetObserver<ClipRequest> observer) {
            }
        });
        int before = painted.get();
        run(() -> new PrintScreenProcedure(new ExportSource(ExportProcedure.DEFAULT, new SimpleComponentTitle(5, "export"), view)).execute());
        waitFor(() -> shown("The image could not be printed"));
        assertTrue(SwingThreads.isSwingEnabled() || painted.get() > before);
        // Removes the overlay from the view.
        overlay.dispose();
    }

    /** A context of the native export on the image view. */
    private static class Input extends DefaultRoiExportContext implements ExportInput {
        /**
         * Native export context on the image view, with the same default procedure and title as
         * the other tests.
         */
        Input(ImageViewContext view) {
            super(view, ExportProcedure.DEFAULT, new SimpleComponentTitle(5, "export"));
        }

        @Override
        public ObservableCollection<DisplayedSlideDescription> getSlideDescription() {
            // Reads the slide description from the inherited viewerContext field.
            return viewerContext.getSlideDescription();
        }
    }

    /** The user selects the region. */
    private static RegionSelector selecting(MediaArea area) {
        // Dispatches the area at once when the procedure asks for a region, with no mouse input.
        return dispatcher -> dispatcher.dispatch(area, "test");
    }

    /** Whether the viewer showed the message. */
    private boolean shown(String text) {
        return messages.contains(text);
    }

    private static final class CollectionUtilsFirst {
        /**
         * Counts index down while walking the pairs. For index 1, the first pair fails 1 == 0 and
         * the second passes 0 == 0, so the second pair's first element is returned. Fewer than
         * index + 1 pairs give null.
         */
        static SlideLevel get(Iterable<Pair<SlideLevel, AnchorPosition>> levels, int index) {
            for (Pair<SlideLevel, AnchorPosition> level : levels) {
                if (index-- == 0) {
                    return level.first;
                }
            }
            return null;
        }
    }

    /**
     * The thresholds leave room for JPEG error: red needs red above 200 and green and blue below
     * 60, and white needs all three channels above 200.
     */
    private static boolean isRed(int rgb) {
        Color c = new Color(rgb);
        return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
    }

    private static boolean isWhite(int rgb) {
        Color c = new Color(rgb);
        return c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200;
    }

    private ViewerPanel panel() {
        // The first panel of the viewport layout, the one showing the slide opened in start.
        return app.getViewer().getModel().getViewportLayout().get().getPanels().get(0);
    }

    private static void run(Runnable job) throws Exception {
        // Runs the job on the Swing event thread and waits for it to return; work the job starts
        // elsewhere is awaited with waitFor.
        SwingUtilities.invokeAndWait(job);
    }

    private static Component find(Component component, String name) {
        // Depth-first search from component. A match is a component whose name or simple class
        // name equals name, the first match in child order wins, and null means there is none.
        if (name.equals(component.getName()) || name.equals(component.getClass().getSimpleName())) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the condition holds; a file read while it is still being written (an IOException) is not yet. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, then fails the test with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    private static boolean holds(Callable<Boolean> condition) throws Exception {
        // Only IOException counts as not yet; any other exception from the condition ends waitFor.
        try {
            return condition.call();
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
