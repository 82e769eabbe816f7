/*
 * Tests open ViewerApplication without a window on a slide URL from a MediaServer that serves the
 * temporary folder under /slides/, then check its viewport grid, panels and status-bar labels. The
 * server and its single TIFF are created once per class in startServer and stopped in stopServer.
 * Since no window lays the viewer out, start and perform call layOut, which drains the event queue
 * and then lays out the root component sized 800 by 600. close calls ViewerApplication.close on
 * the event thread and returns its result, which each test asserts to be true.
 */
package com.quatetix.mscope.viewer;

import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ImageRequest;
import annotation.actions.SlideContent;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;

import core.TestSlides;
import core.ViewerPanel;
import core.ViewerTests;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * Starts the viewer (without a window) on slides of the stand-in media server.
 */
class ViewerApplicationTest {

    /**
     * Static because the static startServer writes the slide into it before any test.
     */
    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String slides;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        // The base URL ends with a slash so each test only appends a file name.
        slides = "http://localhost:" + server.start() + "/slides/";
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void opensTheSlideAndPaintsItsTiles() throws Exception {
        ViewerApplication app = start(slides + "slide.tif");
        final ViewerPanel panel = panels(app).get(0);
        // The slide counts as shown once it is AVAILABLE, its content is NONE and its image data
        // has a non-empty size.
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && panel.getSlideContent().get() == SlideContent.NONE && !panel.getImageData().get().getSize().isEmpty());
        final BufferedImage[] shown = new BufferedImage[1];
        // shown[0] is read straight after this call, so the test needs the callback to run before
        // requestImage returns.
        panel.getImageViewContext().getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        // the slide's red square in the middle, its white sides left and right
        assertEquals(Color.RED.getRGB(), shown[0].getRGB(shown[0].getWidth() / 2, shown[0].getHeight() / 2));
        // The sampled x lies a twentieth of the way across, for example 40 when the image is 800
        // wide.
        assertEquals(Color.WHITE.getRGB(), shown[0].getRGB(shown[0].getWidth() / 20, shown[0].getHeight() / 2));
        assertTrue(close(app));
    }

    @Test
    void gridActionsSwitchTheViewports() throws Exception {
        ViewerApplication app = start(slides + "slide.tif");
        ViewerPanel first = panels(app).get(0);
        // The 1x2 action toggles: once it gives one row of two, a second time it returns to 1x1,
        // and the first panel stays the same object.
        perform(app, ViewerAction.resize1x2Grid);
        assertGrid(app, 1, 2);
        assertSame(first, panels(app).get(0));
        perform(app, ViewerAction.resize1x2Grid);
        assertGrid(app, 1, 1);
        perform(app, ViewerAction.resize2x1Grid);
        assertGrid(app, 2, 1);
        perform(app, ViewerAction.resize2x2Grid);
        assertGrid(app, 2, 2);
        // Makes the last of the four panels active before the grid shrinks back.
        app.getViewer().getModel().getDispatcher(ViewerAction.activeViewport).dispatch(panels(app).get(3), "test");
        perform(app, ViewerAction.resize2x2Grid);
        assertGrid(app, 1, 1);
        // the active viewport went with its cell: the first one is active again
        assertSame(first, app.getViewer().getModel().getActiveWindowContext().get());
        // The toolbar is fetched before the toggle so its visibility can be checked after.
        JComponent toolbar = ((ViewerUI) app.getViewer().getComponent()).getToolbar();
        perform(app, ViewerAction.toolbarToggle);
        assertFalse(toolbar.isVisible());
        assertTrue(close(app));
    }

    @Test
    void unknownSlideShowsAnErrorInTheStatusBar() throws Exception {
        final ViewerApplication app = start(slides + "missing.tif");
        final ViewerPanel panel = panels(app).get(0);
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.FAILED);
        waitFor(() -> find(app.getViewer().getRootComponent(), "The image is not available on the server") != null);
        assertTrue(find(app.getViewer().getRootComponent(), "x: -, y: -") != null);
        assertTrue(close(app));
        // Lets updates queued by close run before checking that the labels are gone.
        SwingUtilities.invokeAndWait(() -> { });
        // closing took the status segments away
        assertEquals(null, find(app.getViewer().getRootComponent(), "x: -, y: -"));
    }

    /**
     * The array carries the application out of the lambda; it is built and sized on the event
     * thread.
     */
    private static ViewerApplication start(final String url) throws Exception {
        final ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { url }));
            app[0].getViewer().getRootComponent().setSize(800, 600);
        });
        layOut(app[0]);
        return app[0];
    }

    private static boolean close(final ViewerApplication app) throws Exception {
        final boolean[] closed = new boolean[1];
        SwingUtilities.invokeAndWait(() -> closed[0] = app.close());
        return closed[0];
    }

    private static List<ViewerPanel> panels(ViewerApplication app) {
        return app.getViewer().getModel().getViewportLayout().get().getPanels();
    }

    /**
     * Each action is followed by layOut so that viewports added by it get bounds.
     */
    private static void perform(ViewerApplication app, com.quatetix.mscope.commonviewer.common.actionng.ActionKey<ViewerAction> key)
            throws Exception {
        app.getViewer().getActions().getAction(key).perform("test");
        layOut(app);
    }

    /** Lays the viewer out once the Swing thread has placed its viewports (there is no window to do it). */
    private static void layOut(ViewerApplication app) throws Exception {
        // The empty task lets queued work such as placing viewports run first; only then is the
        // layout done.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> ViewerTests.layOut(app.getViewer().getRootComponent()));
    }

    /**
     * Expects rows times columns panels, for example 4 for 2 by 2, and the last of them, index 3,
     * to have a parent, that is, to be placed in the component tree.
     */
    private static void assertGrid(ViewerApplication app, int rows, int columns) {
        ViewportGrid grid = app.getViewer().getModel().getViewportLayout().get();
        assertEquals(rows, grid.getRows());
        assertEquals(columns, grid.getColumns());
        assertEquals(rows * columns, grid.getPanels().size());
        assertNotEquals(null, grid.getPanels().get(rows * columns - 1).getRootComponent().getParent());
    }

    /** The label whose text starts with the given text, or null. */
    private static Component find(Component component, String text) {
        // String.valueOf turns a null label text into "null", so startsWith does not throw.
        if (component instanceof JLabel && String.valueOf(((JLabel) component).getText()).startsWith(text)) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
