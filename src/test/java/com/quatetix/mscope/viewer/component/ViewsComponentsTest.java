package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.panel;
import static core.ViewerTests.layOut;
import static core.ViewerTests.click;
import static core.ViewerTests.close;
import static core.ViewerTests.find;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.AppSettings;
import annotation.actions.ImageData;
import annotation.actions.ImageRequest;
import annotation.actions.ImageSource2;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;
import com.quatetix.mscope.commonviewer.common.view.OverlayComponentPosition;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowPanel;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.DefaultImageDisplayContext;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The thumbnail map, the trace mask and ImageJ as the viewer starts them (without a window), on a slide of 512 x 256
 * pixels, red in its middle half.
 */
class ViewsComponentsTest {

    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String url;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        url = "http://localhost:" + server.start() + "/slides/";
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void thumbnailMapShowsTheSlideAndAClickThereCentresTheView() throws Exception {
        ViewerApplication app = start(url + "slide.tif");
        // a viewer too small to show the whole slide at its full resolution
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(250, 200));
        ViewerPanel panel = opened(app);
        ImageSource2 map = map(panel);
        // the slide's thumbnail from the media server, fitted to 256 pixels
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 256);
        assertEquals(128, map.getDisplayedImageData().get().getSize().getHeight());
        BufferedImage thumbnail = image(map);
        assertTrue(red(thumbnail.getRGB(128, 64)) && !red(thumbnail.getRGB(20, 64)));
        // zoomed in to the full resolution, a click on the map at three quarters of its width centres the view there
        panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        waitFor(() -> panel.getImageData().get().getArea().getWidth() < 0.5);
        Container overlay = overlay(map);
        SwingUtilities.invokeAndWait(() -> overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 192, 64, 1, false, MouseEvent.BUTTON1)));
        waitFor(() -> Math.abs(panel.getImageData().get().getArea().getCenter().getX() - 0.75) < 0.02);
        // the map's button hides it
        AbstractButton shown = (AbstractButton) find(app.getViewer().getRootComponent(), "thumbnailmap");
        assertTrue(shown.isSelected());
        click(app, "thumbnailmap");
        waitFor(() -> !shown.isSelected());
        close(app);
    }

    @Test
    void mapIsAWindowOverTheViewThatIsMovedResizedAndClosed() throws Exception {
        ViewerApplication app = start(url + "slide.tif");
        ViewerPanel panel = opened(app);
        ImageSource2 map = map(panel);
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 256);
        WindowPanel windows = find(panel.getRootComponent(), WindowPanel.class);
        waitFor(() -> find(windows, "Map") != null);
        Container window = (Container) windows.getComponent(0);
        Container header = find(windows, "Map").getParent();
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        int width = window.getWidth();
        // its header dragged far to the lower right: the window stops at the view's corner
        drag(header, 10000);
        assertEquals(windows.getWidth() - width, window.getX());
        assertEquals(windows.getHeight() - window.getHeight(), window.getY());
        // its resize corner dragged half the map's width to the right: the map and the window grow by as much
        drag(((Container) find(window, JLayeredPane.class).getComponent(0)).getComponent(0), 128);
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 384);
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        assertEquals(width + 128, window.getWidth());
        assertEquals(384, find(window, JLayeredPane.class).getComponent(1).getWidth());
        // its close mark hides it and releases the Map button, which shows it again
        AbstractButton shown = (AbstractButton) find(app.getViewer().getRootComponent(), "thumbnailmap");
        Component closeMark = header.getComponent(2);
        SwingUtilities.invokeAndWait(() -> closeMark.dispatchEvent(new MouseEvent(closeMark, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
        waitFor(() -> !window.isVisible() && !shown.isSelected());
        click(app, "thumbnailmap");
        waitFor(() -> window.isVisible() && shown.isSelected());
        close(app);
    }

    /** Presses the mouse on the component and drags it by the distance to the right and down. */
    private static void drag(Component component, int distance) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 2 + distance, 2 + distance, 0, false, MouseEvent.BUTTON1));
        });
    }

    @Test
    void mapOfASlideTheServerHasNoThumbnailOfShowsTheLogo() throws Exception {
        ViewerApplication app = start(url + "missing.tif");
        ViewerPanel panel = panel(app);
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.FAILED);
        ImageSource2 map = map(panel);
        // the logo, a square, fitted to 256 pixels
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 256);
        assertEquals(256, map.getDisplayedImageData().get().getSize().getHeight());
        close(app);
    }

    @Test
    void traceMaskShowsTheAreaViewedOnTheMapUntilItIsReset() throws Exception {
        ViewerApplication app = start(url + "slide.tif", "traceMaskVisible=true");
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(250, 200));
        ViewerPanel panel = opened(app);
        ImageSource2 map = map(panel);
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 256);
        // the whole slide was shown: the map is traced all over
        waitFor(() -> traced(overlays(map), 20, 64));
        // zoomed in on the middle, the reset leaves only what is viewed from then on
        panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        waitFor(() -> panel.getImageData().get().getArea().getWidth() < 0.5 && panel.getImageData().get().isReady());
        AbstractButton reset = (AbstractButton) find(top(overlay(map)), "tracemaskReset");
        waitFor(reset::isEnabled);
        SwingUtilities.invokeAndWait(reset::doClick);
        waitFor(() -> !traced(overlays(map), 20, 64));
        close(app);
    }

    @Test
    void traceMaskLeavesOutViewsBelowItsMagnificationThreshold() throws Exception {
        // the slide's full resolution is magnification 1; the whole slide shows at half of it
        ViewerApplication app = start(url + "slide.tif", "traceMaskVisible=true", "traceMaskScaleThreshold=0.75");
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(250, 200));
        ViewerPanel panel = opened(app);
        ImageSource2 map = map(panel);
        waitFor(() -> map.getDisplayedImageData().get().getSize().getWidth() == 256);
        panel.getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        waitFor(() -> traced(overlays(map), 128, 64));
        assertTrue(!traced(overlays(map), 20, 64));
        close(app);
    }

    @Test
    void imageJOpensTheImageOfTheViewInImageJ() throws Exception {
        File jar = fakeImageJ();
        String configured = AppSettings.getInstance().getImageJHome().isPresent()
                ? AppSettings.getInstance().getImageJHome().get() : null;
        AppSettings.getInstance().setImageJHome(jar.getAbsolutePath());
        try {
            ViewerApplication app = start(url + "slide.tif", "imageJEnabled=true");
            ViewerPanel panel = opened(app);
            AbstractButton imagej = (AbstractButton) find(app.getViewer().getRootComponent(), "imagej");
            waitFor(imagej::isEnabled);
            SwingUtilities.invokeAndWait(imagej::doClick);
            // ImageJ is started on a TIFF file of the image the view shows
            File opened = new File(jar.getParentFile(), "opened.txt");
            waitFor(opened::isFile);
            BufferedImage image = ImageIO.read(new File(new String(Files.readAllBytes(opened.toPath()), "UTF-8")));
            assertEquals(panel.getImageData().get().getSize().getWidth(), image.getWidth());
            close(app);
        } finally {
            AppSettings.getInstance().setImageJHome(configured);
        }
    }

    @Test
    void imageJIsNotOfferedUnlessTheSettingTurnsItOn() throws Exception {
        ViewerApplication app = start(url + "slide.tif");
        opened(app);
        AbstractButton imagej = (AbstractButton) find(app.getViewer().getRootComponent(), "imagej");
        // the image is there (the button would be on by now where ImageJ is offered)
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(!imagej.isEnabled());
        close(app);
    }

    /** The first viewport, once its slide shows. */
    private static ViewerPanel opened(ViewerApplication app) throws Exception {
        ViewerPanel panel = panel(app);
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && panel.getImageData().get().isReady());
        return panel;
    }

    private static Component top(Component component) {
        return component.getParent() == null ? component : top(component.getParent());
    }

    /** The thumbnail map of the viewport's image view. */
    private static ImageSource2 map(ViewerPanel panel) {
        for (ImageSource2 source : ((DefaultImageDisplayContext) panel.getImageViewContext()).getImageSources()) {
            if ("thumbnailmap".equals(source.getImageId())) {
                return source;
            }
        }
        throw new AssertionError("no thumbnail map");
    }

    private static BufferedImage image(ImageSource2 map) {
        final BufferedImage[] image = new BufferedImage[1];
        map.getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage shown) {
                image[0] = shown;
            }
        });
        return image[0];
    }

    /** The layer over the map's image (found through a component put on it), laid out at the image's size. */
    private static Container overlay(ImageSource2 map) throws Exception {
        JPanel probe = new JPanel();
        map.addOverlayComponent("probe", probe, OverlayComponentPosition.NE,
                InteractiveImageDisplayContext.VisibilityOption.SHOW_ALWAYS);
        waitFor(() -> probe.getParent() != null);
        SwingUtilities.invokeAndWait(() -> {
            Component root = top(probe);
            root.setSize(256, 128);
            layOut(root);
        });
        return probe.getParent();
    }

    /** The map's overlays painted over white. */
    private static BufferedImage overlays(ImageSource2 map) {
        ImageData data = map.getDisplayedImageData().get();
        BufferedImage image = new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 256, 128);
        map.getViewOptions().paint(g, data.getSize(), data, null);
        g.dispose();
        return image;
    }

    private static boolean red(int rgb) {
        Color c = new Color(rgb);
        return c.getRed() > 200 && c.getGreen() < 80;
    }

    /** Whether the trace's colour (half see-through over white) is there. */
    private static boolean traced(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        return c.getRed() < 200 && c.getBlue() > c.getRed();
    }

    /** An ij.jar whose ij.ImageJ writes the file it is started on to opened.txt in its folder. */
    private static File fakeImageJ() throws Exception {
        File source = new File(dir.toFile(), "ij/ImageJ.java");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), ("package ij; public class ImageJ { public static void main(String[] args) throws Exception {"
                + " java.nio.file.Files.write(java.nio.file.Paths.get(\"opened.tmp\"), args[0].getBytes(\"UTF-8\"));"
                + " java.nio.file.Files.move(java.nio.file.Paths.get(\"opened.tmp\"), java.nio.file.Paths.get(\"opened.txt\")); } }")
                .getBytes("UTF-8"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        File jar = new File(dir.toFile(), "imagej/ij.jar");
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
            out.putNextEntry(new JarEntry("ij/ImageJ.class"));
            out.write(Files.readAllBytes(new File(source.getParentFile(), "ImageJ.class").toPath()));
        }
        return jar;
    }
}
