package com.quatetix.mscope.viewer.component.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ImageRequest;
import annotation.actions.SlideContent;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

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
        ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { url, "toolbarSelection=navigation" }));
            // wide enough for a viewport of 600 pixels beside the annotations' sidebar
            app[0].getViewer().getRootComponent().setSize(915, 600);
        });
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> layOut(app[0].getViewer().getRootComponent()));
        ViewerPanel panel = ((ViewportGrid) app[0].getViewer().getModel().getViewportLayout().get()).getPanels().get(0);
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE);
        // the slide opens at its full resolution, smaller than the view: the red middle in the centre, white round it
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 20));
        // 4 typed into the zoom field: four times the full resolution, still red in the centre
        JTextField zoom = find(app[0].getViewer().getRootComponent(), JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            zoom.setText("4x");
            zoom.postActionEvent();
        });
        waitFor(() -> pixel(panel, 20) == Color.RED.getRGB());
        // the right arrow moves the view by most of its width: the white right side in the centre
        press(app[0], KeyEvent.VK_RIGHT);
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 2));
        // B goes back to where the view was, F forward again
        press(app[0], KeyEvent.VK_B);
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        press(app[0], KeyEvent.VK_F);
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 2));
        // the "fitsize" button shows the whole slide again: white at its left side
        SwingUtilities.invokeAndWait(() -> find(app[0].getViewer().getRootComponent(), AbstractButton.class, "fitsize").doClick());
        assertEquals(Color.RED.getRGB(), pixel(panel, 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panel, 20));
        SwingUtilities.invokeAndWait(() -> app[0].close());
        server.stop();
    }

    @Test
    void synchronisedViewportsFollowTheActiveOne() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start() + "/slides/slide.tif";
        ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { url }));
            app[0].getViewer().getRootComponent().setSize(800, 600);
        });
        app[0].getViewer().getActions().getAction(ViewerAction.resize1x2Grid).perform("test");
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> layOut(app[0].getViewer().getRootComponent()));
        List<ViewerPanel> panels = ((ViewportGrid) app[0].getViewer().getModel().getViewportLayout().get()).getPanels();
        for (ViewerPanel panel : panels) {
            waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE);
            panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        }
        assertEquals(Color.RED.getRGB(), pixel(panels.get(1), 2));
        SwingUtilities.invokeAndWait(() -> find(app[0].getViewer().getComponent(), AbstractButton.class, "sync").doClick());
        // the active (first) viewport moves to the slide's right side: the second one follows
        panels.get(0).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.9, 0.5), "test");
        assertEquals(Color.WHITE.getRGB(), pixel(panels.get(0), 2));
        assertEquals(Color.WHITE.getRGB(), pixel(panels.get(1), 2));
        SwingUtilities.invokeAndWait(() -> app[0].close());
        server.stop();
    }

    /** The colour of the view at 1/divisor of its width, halfway down, once its tiles are in. */
    private static int pixel(ViewerPanel panel, int divisor) throws Exception {
        Thread.sleep(200);
        waitFor(() -> panel.getSlideContent().get() == SlideContent.NONE);
        BufferedImage[] shown = new BufferedImage[1];
        panel.getImageViewContext().getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        return shown[0].getRGB(shown[0].getWidth() / divisor, shown[0].getHeight() / 2);
    }

    private static void press(ViewerApplication app, int key) throws Exception {
        JComponent ui = app.getViewer().getComponent();
        SwingUtilities.invokeAndWait(() -> ui.getActionMap()
                .get(ui.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, 0)))
                .actionPerformed(new ActionEvent(ui, 0, "key")));
    }

    private static <T> T find(Component component, Class<T> type) {
        return find(component, type, null);
    }

    private static <T> T find(Component component, Class<T> type, String name) {
        if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layOut(child);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
