package com.quatetix.mscope.viewer.component.navigation;

import static core.ViewerTests.available;
import static core.ViewerTests.find;
import static core.ViewerTests.laidOut;
import static core.ViewerTests.layOut;
import static core.ViewerTests.panel;
import static core.ViewerTests.pixel;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
        List<ViewerPanel> panels = ((ViewportGrid) app.getViewer().getModel().getViewportLayout().get()).getPanels();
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

    private static void press(ViewerApplication app, int key) throws Exception {
        JComponent ui = app.getViewer().getComponent();
        SwingUtilities.invokeAndWait(() -> ui.getActionMap()
                .get(ui.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, 0)))
                .actionPerformed(new ActionEvent(ui, 0, "key")));
    }
}
