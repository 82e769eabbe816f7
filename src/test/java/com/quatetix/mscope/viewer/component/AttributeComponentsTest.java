/*
 * Tests open a fresh ViewerApplication for each test on the slide served by a MediaServer and
 * exercise toolbar buttons, a key binding, the colour sliders and the attribute table, each found
 * by walking the Swing component tree. Changes are made on the event thread through invokeAndWait,
 * and results are awaited with ViewerTests.waitFor. The colour checks sample the centre pixel of
 * the shown image, which is red for the unchanged slide. The server and temporary folder live for
 * the whole class, while the application is set by each test and closed after it.
 */
package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.layOut;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import annotation.actions.ImageRequest;
import annotation.actions.SlideContent;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;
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

    /**
     * Each test assigns this, so that close can shut down the application the test started.
     */
    private ViewerApplication app;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        server = new MediaServer(0, dir.toFile());
        // The base URL without a path; start appends /slides/slide.tif, and the attribute test
        // passes it with /mediaapi as the attribute service.
        url = "http://localhost:" + server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void close() throws Exception {
        // The application is closed on the event thread, like every other change to it.
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    @Test
    void f1ShowsAndHidesTheHelp() throws Exception {
        app = start();
        AbstractButton help = button("help");
        assertFalse(help.isSelected());
        // F1 is pressed twice, once to show the help and once to hide it, and the help button's
        // selection follows.
        press(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        waitFor(() -> help.isSelected());
        press(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        waitFor(() -> !help.isSelected());
    }

    @Test
    void colourSlidersChangeTheImageAndResetPutsItBack() throws Exception {
        app = start();
        final ViewerPanel panel = panel();
        // The slider is found by its tooltip; before the Colour button is clicked it, or a
        // container holding it, is hidden.
        final JSlider brightness = find(JSlider.class, "Brightness");
        // the toolbar's Colour button shows the colour panel
        assertFalse(shown(brightness));
        AbstractButton colour = button("colour");
        SwingUtilities.invokeAndWait(() -> colour.doClick());
        waitFor(() -> colour.isSelected() && shown(brightness));
        // Waits until the slider is enabled before moving it.
        waitFor(() -> brightness.isEnabled());
        SwingUtilities.invokeAndWait(() -> brightness.setValue(100));
        // At brightness 100 the red centre is expected to become (255, 100, 100).
        waitFor(() -> centre(panel) == new Color(255, 100, 100).getRGB());
        JSlider red = find(JSlider.class, "Red");
        SwingUtilities.invokeAndWait(() -> red.setValue(0));
        // With the red slider at 0 and brightness still 100, all three channels are expected at
        // 100.
        waitFor(() -> centre(panel) == new Color(100, 100, 100).getRGB());
        AbstractButton reset = find(AbstractButton.class, "Reset");
        SwingUtilities.invokeAndWait(() -> reset.doClick());
        // Reset has to restore both the image, back to pure red, and the slider position.
        waitFor(() -> centre(panel) == Color.RED.getRGB() && brightness.getValue() == 0);
    }

    /** The sidebar's colour settings are those of the active viewport. */
    @Test
    void colourFollowsTheActiveViewport() throws Exception {
        app = start();
        // The 1x2 grid gives a second viewport, so the sidebar can switch between two.
        SwingUtilities.invokeAndWait(() -> app.getViewer().getActions().getAction(ViewerAction.resize1x2Grid).perform("test"));
        ViewerPanel first = panel(0);
        ViewerPanel second = panel(1);
        final JSlider brightness = find(JSlider.class, "Brightness");
        waitFor(() -> brightness.isEnabled());
        SwingUtilities.invokeAndWait(() -> brightness.setValue(100));
        waitFor(() -> centre(first) == new Color(255, 100, 100).getRGB());
        app.getViewer().getModel().getDispatcher(ViewerAction.activeViewport).dispatch(second, "test");
        // The sidebar shows the newly active viewport's settings, which start at 0, while the
        // first keeps its 100.
        waitFor(() -> brightness.getValue() == 0);
        assertEquals(Color.RED.getRGB(), centre(second));
        SwingUtilities.invokeAndWait(() -> brightness.setValue(50));
        waitFor(() -> centre(second) == new Color(255, 50, 50).getRGB());
        assertEquals(new Color(255, 100, 100).getRGB(), centre(first));
        app.getViewer().getModel().getDispatcher(ViewerAction.activeViewport).dispatch(first, "test");
        waitFor(() -> brightness.getValue() == 100);
    }

    /** The sidebar lists the slide's attributes from the attribute service; an edit is stored there, or undone. */
    @Test
    void attributesAreListedAndEditedThroughTheAttributeService() throws Exception {
        // Written before start so the first listing reads Stain=HE; the later checks read this
        // same file for edits.
        Files.write(dir.resolve("slide.tif.attributes"), "Stain=HE\n".getBytes(StandardCharsets.UTF_8));
        app = start("attributesApiUrl=" + url + "/mediaapi", "overlayAttributes=Stain");
        panel();
        final JTable[] table = new JTable[1];
        // The assignment inside the condition keeps the matching table, the one whose first row is
        // Stain, for the assertions after the wait.
        waitFor(() -> (table[0] = (JTable) find(app.getViewer().getRootComponent(),
                c -> c instanceof JTable && ((JTable) c).getRowCount() > 0 && "Stain".equals(((JTable) c).getValueAt(0, 0)))) != null);
        assertEquals("HE", table[0].getValueAt(0, 1));
        assertEquals("File name", table[0].getValueAt(1, 0));
        // The File name row, the second one, is shown but not editable.
        assertFalse(table[0].isCellEditable(1, 1));
        SwingUtilities.invokeAndWait(() -> table[0].setValueAt("PAS", 0, 1));
        waitFor(() -> new String(Files.readAllBytes(dir.resolve("slide.tif.attributes")), StandardCharsets.UTF_8).contains("Stain=PAS"));
        assertEquals("PAS", table[0].getValueAt(0, 1));
        // the service refuses an empty value: the edit is undone, and the status bar tells why
        SwingUtilities.invokeAndWait(() -> table[0].setValueAt(" ", 0, 1));
        waitFor(() -> "PAS".equals(table[0].getValueAt(0, 1)));
        waitFor(() -> find(app.getViewer().getRootComponent(),
                c -> c instanceof JLabel && "The attribute Stain needs a value".equals(((JLabel) c).getText())) != null);
        // the overlay of the attribute Stain is shown, and the toolbar button hides it
        AbstractButton overlay = button("attributeOverlay");
        waitFor(() -> overlay.isEnabled() && overlay.isSelected());
        SwingUtilities.invokeAndWait(() -> overlay.doClick());
        waitFor(() -> !overlay.isSelected());
    }

    private ViewerPanel panel() throws Exception {
        return panel(0);
    }

    /** A viewport, once it shows its slide. */
    private ViewerPanel panel(int index) throws Exception {
        // The viewer is sized and laid out before waiting, because without a window nothing else
        // gives the viewport bounds.
        final ViewerPanel panel = app.getViewer().getModel().getViewportLayout().get().getPanels().get(index);
        SwingUtilities.invokeAndWait(() -> app.getViewer().getRootComponent().setSize(800, 600));
        SwingUtilities.invokeAndWait(() -> layOut(app.getViewer().getRootComponent()));
        waitFor(() -> panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE
                && panel.getSlideContent().get() == SlideContent.NONE && !panel.getImageData().get().getSize().isEmpty());
        return panel;
    }

    /** The colour of the middle of the image the viewport shows. */
    private static int centre(ViewerPanel panel) {
        final BufferedImage[] shown = new BufferedImage[1];
        // As in the viewer tests, shown[0] is read right after the call, so the callback must have
        // run by the time requestImage returns.
        panel.getImageViewContext().getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        return shown[0].getRGB(shown[0].getWidth() / 2, shown[0].getHeight() / 2);
    }

    /** Whether the component and all that hold it are visible. */
    private static boolean shown(Component component) {
        // Walks up through each parent, returning false at the first invisible one.
        for (Component c = component; c != null; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** The component of the type, with the tooltip or text, in the viewer. */
    private <T extends JComponent> T find(Class<T> type, String text) throws Exception {
        // Queued Swing work is drained first so that panels built by the last action are searched;
        // type.cast of null gives null when nothing matches.
        SwingUtilities.invokeAndWait(() -> { });
        return type.cast(find(app.getViewer().getRootComponent(), c -> type.isInstance(c)
                && (text.equals(((JComponent) c).getToolTipText())
                || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))));
    }

    private ViewerApplication start(String... settings) throws Exception {
        final String[] args = new String[settings.length + 1];
        // The slide URL is always the first argument, followed by the test's settings.
        args[0] = url + "/slides/slide.tif";
        System.arraycopy(settings, 0, args, 1, settings.length);
        final ViewerApplication[] started = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> started[0] = new ViewerApplication(ViewerSettings.parse(args)));
        // Lets tasks queued by the constructor run before the test reaches for components.
        SwingUtilities.invokeAndWait(() -> { });
        return started[0];
    }

    /** Performs what the viewer binds to the key. */
    private void press(KeyStroke key) throws Exception {
        // The binding is looked up in the root's WHEN_IN_FOCUSED_WINDOW input map and its action
        // called directly, since without a window no key event can arrive; the test fails if the
        // key is unbound.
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
        // Toolbar buttons are found by component name, not by text.
        return (AbstractButton) find(((ViewerUI) app.getViewer().getComponent()).getToolbar(), name);
    }

    private static Component find(Component component, String name) {
        return find(component, c -> name.equals(c.getName()));
    }

    /**
     * Depth-first, pre-order search for the first component the predicate accepts, or null if
     * none.
     */
    private static Component find(Component component, Predicate<Component> wanted) {
        if (wanted.test(component)) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
