package com.quatetix.mscope.viewer.component.navigation;

import static core.ViewerTests.available;
import static core.ViewerTests.find;
import static core.ViewerTests.laidOut;
import static core.ViewerTests.layOut;
import static core.ViewerTests.panel;
import static core.ViewerTests.pixel;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static core.ViewerTests.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The navigation component as the viewer starts it (without a window), on a slide of the stand-in media server: a
 * 512 x 256 slide, red in its middle half, white at its sides.
 */
class NavigationComponentTest {

    @TempDir
    static Path dir;

    @Test
    void zoomFieldArrowKeysAndHistoryNavigateTheView() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start() + "/slides/slide.tif";
        // wide enough for a viewport of 600 pixels beside the annotations' sidebar
        ViewerApplication app = laidOut(915, 600, url, "toolbarSelection=navigation");
        ViewerPanel panel = panel(app);
        waitFor(() -> available(panel));
        // the slide opens at its full resolution, smaller than the view: the red middle in the centre, white round it
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 20));
        // 4 typed into the zoom field: four times the full resolution, still red in the centre
        JTextField zoom = find(app.getViewer().getRootComponent(), JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            zoom.setText("4x");
            zoom.postActionEvent();
        });
        waitFor(() -> pixel(panel, 20) == Color.RED.getRGB());
        // the right arrow moves the view by most of its width: the white right side in the centre
        press(app, KeyEvent.VK_RIGHT);
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 2));
        // B goes back to where the view was, F forward again
        press(app, KeyEvent.VK_B);
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        press(app, KeyEvent.VK_F);
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 2));
        // the "fitsize" button shows the whole slide again: white at its left side
        SwingUtilities.invokeAndWait(() -> find(app.getViewer().getRootComponent(), AbstractButton.class, "fitsize").doClick());
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 20));
        SwingUtilities.invokeAndWait(() -> app.close());
        server.stop();
    }

    @Test
    void synchronisedViewportsFollowTheActiveOne() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start() + "/slides/slide.tif";
        ViewerApplication app = start(url);
        app.getViewer().getActions().getAction(ViewerAction.resize1x2Grid).perform("test");
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        List<ViewerPanel> panels = app.getViewer().getModel().getViewportLayout().get().getPanels();
        for (ViewerPanel panel : panels) {
            waitFor(() -> available(panel));
            panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        }
        assertEquals(Color.RED.getRGB(), pixel(panels.get(1), 2));
        SwingUtilities.invokeAndWait(() -> find(app.getViewer().getComponent(), AbstractButton.class, "sync").doClick());
        // the active (first) viewport moves to the slide's right side: the second one follows
        panels.get(0).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.9, 0.5), "test");
        assertEquals(Color.WHITE.getRGB(), pixel(panels.get(0), 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panels.get(1), 2));
        SwingUtilities.invokeAndWait(() -> app.close());
        server.stop();
    }

    @Test
    void wheelZoomsInAtThePointer() throws Exception {
        ViewerApplication app = zoomedIn();
        ViewerPanel panel = panel(app);
        JComponent view = view(app);
        MediaArea before = panel.getImageData().get().getArea();
        // one notch up, a quarter of the view right of its centre: the view zooms in there
        int x = view.getWidth() * 3 / 4;
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL,
                0, 0, x, view.getHeight() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
        waitFor(() -> panel.getImageData().get().getArea().getWidth() < before.getWidth());
        assertEquals(before.getX() + before.getWidth() * 3 / 4, panel.getImageData().get().getArea().getCenter().getX(), 0.01);
        close(app);
    }

    @Test
    void dragMovesThePictureWithTheMouse() throws Exception {
        ViewerApplication app = zoomedIn();
        ViewerPanel panel = panel(app);
        MediaArea before = panel.getImageData().get().getArea();
        // 100 pixels to the left: the picture follows, the view shows more of the slide's right side
        drag(view(app), 0, 300, 200);
        waitFor(() -> panel.getImageData().get().getArea().getX() != before.getX());
        assertEquals(before.getX() + before.getWidth() * 100 / view(app).getWidth(),
                panel.getImageData().get().getArea().getX(), 0.01);
        close(app);
    }

    @Test
    void shiftDragZoomsToTheRegion() throws Exception {
        ViewerApplication app = zoomedIn();
        ViewerPanel panel = panel(app);
        JComponent view = view(app);
        MediaArea before = panel.getImageData().get().getArea();
        drag(view, InputEvent.SHIFT_DOWN_MASK, 100, 200);
        waitFor(() -> panel.getImageData().get().getArea().getWidth() < before.getWidth() / 2);
        // the region from 100 to 200 pixels across fills the view's width
        MediaArea shown = panel.getImageData().get().getArea();
        assertEquals(before.getX() + before.getWidth() * 150 / view.getWidth(), shown.getCenter().getX(), 0.01);
        assertEquals(before.getWidth() * 100 / view.getWidth(), shown.getWidth(), 0.01);
        close(app);
    }

    @Test
    void aKeyTypedInAFieldStaysThere() throws Exception {
        ViewerApplication app = zoomedIn();
        JTextField zoom = find(app.getViewer().getRootComponent(), JTextField.class);
        JComponent ui = app.getViewer().getComponent();
        KeyStroke b = KeyStroke.getKeyStroke(KeyEvent.VK_B, 0);
        javax.swing.Action back = ui.getActionMap().get(ui.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(b));
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getFocusOwner() {
                return zoom;
            }
        });
        try {
            // B typed into the zoom field that has the focus: the window's binding (a step back) lets it pass
            KeyEvent typed = new KeyEvent(zoom, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_B, 'b');
            assertFalse(SwingUtilities.notifyAction(back, b, typed, ui, 0));
        } finally {
            KeyboardFocusManager.setCurrentKeyboardFocusManager(focus);
        }
        // elsewhere B steps back
        assertTrue(SwingUtilities.notifyAction(back, b, new KeyEvent(ui, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_B, 'b'), ui, 0));
        close(app);
    }

    private MediaServer server;

    /** A viewer on the slide, shown at four times its full resolution. */
    private ViewerApplication zoomedIn() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        ViewerApplication app = laidOut(915, 600, "http://localhost:" + server.start() + "/slides/slide.tif",
                "toolbarSelection=navigation");
        ViewerPanel panel = panel(app);
        waitFor(() -> available(panel));
        MediaArea fitted = panel.getImageData().get().getArea();
        panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        waitFor(() -> panel.getImageData().get().getArea().getWidth() < fitted.getWidth());
        return app;
    }

    private void close(ViewerApplication app) throws Exception {
        SwingUtilities.invokeAndWait(() -> app.close());
        server.stop();
    }

    /** A left-button drag across the middle of the view from one x to another, with the modifiers. */
    private static void drag(JComponent view, int modifiers, int from, int to) throws Exception {
        int y = view.getHeight() / 2;
        SwingUtilities.invokeAndWait(() -> {
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
                    modifiers | InputEvent.BUTTON1_DOWN_MASK, from, y, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0,
                    modifiers | InputEvent.BUTTON1_DOWN_MASK, to, y, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, modifiers, to, y, 1, false,
                    MouseEvent.BUTTON1));
        });
    }

    private static void press(ViewerApplication app, int key) throws Exception {
        JComponent ui = app.getViewer().getComponent();
        SwingUtilities.invokeAndWait(() -> ui.getActionMap()
                .get(ui.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, 0)))
                .actionPerformed(new ActionEvent(ui, 0, "key")));
    }
}
