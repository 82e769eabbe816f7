package core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ImageRequest;
import annotation.actions.SlideContent;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.ViewerApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * What the viewer's headless tests do with it: start one (without a window) on its arguments, lay it out, find and
 * click its components, wait for it, close it.
 */
public final class ViewerTests {

    private ViewerTests() {
    }

    /** A viewer on the arguments, its root component 800 x 600, once the Swing thread has started it. */
    public static ViewerApplication start(String... args) throws Exception {
        return start(800, 600, args);
    }

    /** The same, its root component of the size. */
    public static ViewerApplication start(int width, int height, String... args) throws Exception {
        ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(args));
            app[0].getViewer().getRootComponent().setSize(width, height);
        });
        SwingUtilities.invokeAndWait(() -> { });
        return app[0];
    }

    /** The same, laid out (there is no window to do it). */
    public static ViewerApplication laidOut(int width, int height, String... args) throws Exception {
        ViewerApplication app = start(width, height, args);
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        return app;
    }

    /** A viewer of 800 x 600 on the arguments, laid out, once its first viewport shows its slide. */
    public static ViewerApplication opened(String... args) throws Exception {
        ViewerApplication app = laidOut(800, 600, args);
        ViewerPanel panel = panel(app);
        waitFor(() -> available(panel) && !panel.getImageData().get().getSize().isEmpty());
        return app;
    }

    public static void close(ViewerApplication app) throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(app.close()));
    }

    /** The first viewport. */
    public static ViewerPanel panel(ViewerApplication app) {
        return app.getViewer().getModel().getViewportLayout().get().getPanels().get(0);
    }

    public static boolean available(ViewerPanel panel) {
        return panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE;
    }

    /** The image view of the first viewport. */
    public static JComponent view(ViewerApplication app) {
        Component found = panel(app).getRootComponent();
        while (!found.getClass().getName().endsWith("ViewComponent")) {
            found = ((Container) found).getComponent(0);
        }
        return (JComponent) found;
    }

    /** The colour of the view at 1/divisor of its width, halfway down, once its tiles are in. */
    public static int pixel(ViewerPanel panel, int divisor) throws Exception {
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

    /** Clicks the viewer's button of the name once it is enabled. */
    public static void click(ViewerApplication app, String name) throws Exception {
        AbstractButton button = find(app.getViewer().getRootComponent(), AbstractButton.class, name);
        waitFor(() -> button.isEnabled());
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    /** The component of the name, or the label whose text starts with it, or null. */
    public static Component find(Component component, String text) {
        if (text.equals(component.getName()) || component instanceof JLabel && String.valueOf(((JLabel) component).getText()).startsWith(text)) {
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

    public static <T> T find(Component component, Class<T> type) {
        return find(component, type, null);
    }

    /** The component of the type and name (any name for null), or null. */
    public static <T> T find(Component component, Class<T> type, String name) {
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

    public static void layOut(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layOut(child);
            }
        }
    }

    /** Waits (15 seconds at most) until the condition holds, then for the Swing thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
