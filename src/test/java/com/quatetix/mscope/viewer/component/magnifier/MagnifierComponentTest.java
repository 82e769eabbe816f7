/*
 * Starts the viewer on a tiled TIFF served by a local media server. It swaps in a magnifier whose
 * context is wrapped by a proxy, so the content of the window it opens is captured. It then clicks
 * the magnifier's toggle and reads red along the middle row of that content, painted at 300 x 300.
 * The checks cover the default "+1" setting, a switch to "50%" in the window's combo box, and
 * hiding it again. Swing work runs on the event thread through invokeAndWait, and each check on
 * drawing is polled with waitFor.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import static core.ViewerTests.panel;
import static core.ViewerTests.layOut;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.ViewerContext;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The magnifier as the viewer starts it (without a window), on a slide of 512 x 256 pixels (and a level of half
 * that), red in its middle half; its window's content is taken where the viewer opens it.
 */
class MagnifierComponentTest {

    @TempDir
    Path dir;

    @Test
    void magnifierShowsTheCentreOfTheViewAtTheMagnificationChosen() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start() + "/slides/slide.tif";
        // One-element arrays carry the captured window content and the application out of the
        // lambdas.
        final JComponent[] window = new JComponent[1];
        final ViewerApplication[] started = new ViewerApplication[1];
        // The application is built on the event thread. Its getComponents override puts a subclass
        // in the magnifier's place in the list, and that subclass hands the wrapped context to
        // createComponent.
        SwingUtilities.invokeAndWait(() -> started[0] = new ViewerApplication(ViewerSettings.parse(new String[] {url})) {
            @Override
            protected List<ComponentContainer> getComponents() {
                List<ComponentContainer> components = new ArrayList<ComponentContainer>(super.getComponents());
                components.replaceAll(c -> c instanceof MagnifierComponent ? new MagnifierComponent() {
                    @Override
                    public Component2 createComponent(ViewerContext context) {
                        return super.createComponent(windowsOf(context, window));
                    }
                } : c);
                return components;
            }
        });
        ViewerApplication app = started[0];
        // the view fits the slide: it shows its level of half the resolution
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(250, 200));
        ViewerPanel panel = panel(app);
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        // Waits until the slide description is AVAILABLE and the image data ready, so the toggle
        // acts on a shown image.
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && panel.getImageData().get().isReady());
        // Found by its component name; the cast assumes the match is a button.
        AbstractButton toggle = (AbstractButton) find(app.getViewer().getRootComponent(), "magnifier");
        SwingUtilities.invokeAndWait(toggle::doClick);
        waitFor(toggle::isSelected);
        // "+1": the full resolution around the centre of the view; 300 pixels from slide x 106, red from 128 to 384
        waitFor(() -> red(shown(window[0]), 150) && red(shown(window[0]), 25) && !red(shown(window[0]), 15)
                && !red(shown(window[0]), 285));
        // the half resolution chosen in the combo box: the whole slide, red from its pixel 86 to 214
        JComboBox<?> combo = (JComboBox<?>) find(window[0], JComboBox.class);
        // The default reads "+1". In the check above, 106 is the view's centre at slide x 256 less
        // half the 300-pixel window, which puts red at window x 22 to 278, between the probes at
        // 15 and 285.
        assertEquals("+1", String.valueOf(combo.getSelectedItem()));
        SwingUtilities.invokeAndWait(() -> {
            // Selects the item whose text is "50%"; if none matched, the selection would stay at
            // "+1" and the wait below would time out.
            for (int i = 0; i < combo.getItemCount(); i++) {
                if ("50%".equals(String.valueOf(combo.getItemAt(i)))) {
                    combo.setSelectedIndex(i);
                }
            }
        });
        // Centred in the 300-pixel window, the 256-pixel level starts at x 22, so its red from 64
        // to 192 lands at 86 to 214; 80 and 220 fall outside.
        waitFor(() -> red(shown(window[0]), 90) && red(shown(window[0]), 210) && !red(shown(window[0]), 80)
                && !red(shown(window[0]), 220));
        // hidden again by its button
        SwingUtilities.invokeAndWait(toggle::doClick);
        waitFor(() -> !toggle.isSelected());
        // close returns whether the viewer closed, and it is called and asserted on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> assertTrue(app.close()));
        server.stop();
    }

    /** The viewer's context, the content of the window it opens kept in the holder. */
    private static ViewerContext windowsOf(ViewerContext context, JComponent[] window) {
        // Every call is forwarded to the real context; openWindow is also recorded, its second
        // argument taken as the window's content.
        return (ViewerContext) Proxy.newProxyInstance(ViewerContext.class.getClassLoader(), new Class<?>[] {ViewerContext.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("openWindow")) {
                        window[0] = (JComponent) args[1];
                    }
                    try {
                        return method.invoke(context, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper, so callers see the exception the real
                        // context threw.
                        throw e.getCause();
                    }
                });
    }

    /** The magnifier's image, as its window shows it, at the height of its middle. */
    private static BufferedImage shown(JComponent window) throws Exception {
        // The window is sized and laid out to 300 x 300 before each paint, so positions in the
        // image stay the same across calls.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            window.setSize(300, 300);
            layOut(window);
            window.paint(image.getGraphics());
        });
        return image;
    }

    private static boolean red(BufferedImage image, int x) {
        int rgb = image.getRGB(x, 150);
        // Red means a red channel above 200 and a green one below 60; blue is not tested. Row 150
        // is the middle of the 300-pixel image.
        return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60;
    }

    /**
     * Matches by component name, by exact class, or as an instance of a Class given. The first
     * match in depth-first order wins, and null means none. A component with no name never matches
     * a string, since equals with a null argument is false.
     */
    private static Component find(Component component, Object nameOrType) {
        if (nameOrType.equals(component.getName()) || nameOrType == component.getClass()
                || nameOrType instanceof Class && ((Class<?>) nameOrType).isInstance(component)) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, nameOrType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
