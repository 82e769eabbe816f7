package com.quatetix.mscope.viewer.component;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ViewerSettings;

import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;

import core.TestSlides;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The help, colour, image selection, magnifier, attribute and export components, as the viewer (without a window)
 * starts them on a slide of the stand-in media server.
 */
class AttributeComponentsTest {

    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String url;

    private ViewerApplication app;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        url = "http://localhost:" + server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    @Test
    void f1ShowsAndHidesTheHelp() throws Exception {
        app = start();
        AbstractButton help = button("help");
        assertFalse(help.isSelected());
        press(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        waitFor(() -> help.isSelected());
        press(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        waitFor(() -> !help.isSelected());
    }

    private ViewerApplication start(String... settings) throws Exception {
        final String[] args = new String[settings.length + 1];
        args[0] = url + "/slides/slide.tif";
        System.arraycopy(settings, 0, args, 1, settings.length);
        final ViewerApplication[] started = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> started[0] = new ViewerApplication(ViewerSettings.parse(args)));
        SwingUtilities.invokeAndWait(() -> { });
        return started[0];
    }

    /** Performs what the viewer binds to the key. */
    private void press(KeyStroke key) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JComponent root = (JComponent) app.getViewer().getRootComponent();
            Object action = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(key);
            assertNotNull(action, "nothing bound to " + key);
            root.getActionMap().get(action).actionPerformed(new ActionEvent(root, 0, "key"));
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The toolbar button of the name. */
    private AbstractButton button(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        return (AbstractButton) find(((ViewerUI) app.getViewer().getComponent()).getToolbar(), name);
    }

    private static Component find(Component component, String name) {
        if (name.equals(component.getName())) {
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

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }
}
