package com.quatetix.mscope.viewer.component.imageselection;

import static core.ViewerTests.opened;
import static core.ViewerTests.view;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.NdpiTiffImageTest;
import com.quatetix.mscope.viewer.ViewerApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * Image selection as the viewer starts it (without a window), on an NDPIS slide of a bright-field and a
 * fluorescence image.
 */
class ImageSelectionComponentTest {

    @TempDir
    Path dir;

    @Test
    void sidebarListsTheImagesAndItsCheckboxesChooseWhatTheViewDraws() throws Exception {
        NdpiTiffImageTest.writeNdpi(dir.resolve("slide Brightfield.ndpi").toFile());
        NdpiTiffImageTest.writeNdpi(dir.resolve("slide DAPI.ndpi").toFile(),
                new Color[] { Color.MAGENTA, Color.MAGENTA, Color.MAGENTA, Color.MAGENTA });
        Files.write(dir.resolve("slide.ndpis"), ("[NanoZoomerDigitalPathologyImage]\nNoImages=2\n"
                + "Image0=slide Brightfield.ndpi\nImage1=slide DAPI.ndpi\n").getBytes());
        MediaServer server = new MediaServer(0, dir.toFile());
        String slide = "http://localhost:" + server.start() + "/slides/slide.ndpis";
        try {
            ViewerApplication app = opened(slide, "thumbnailMapShown=false");
            JComponent root = (JComponent) app.getViewer().getRootComponent();
            JComponent view = view(app);
            // the bright-field image shows at the start, the fluorescence one does not
            waitFor(() -> find(root, JCheckBox.class).size() == 2);
            List<JCheckBox> boxes = find(root, JCheckBox.class);
            assertTrue(boxes.get(0).isSelected() && !boxes.get(1).isSelected());
            assertTrue(labelled(root, "HR_BRIGHT_FIELD 1") && labelled(root, "HR_FLUORESCENCE 2"));
            waitFor(() -> !white(paint(view)));
            // hiding it leaves the slide's background; showing the other image draws its own tiles (/tiles?index=1)
            SwingUtilities.invokeAndWait(() -> boxes.get(0).doClick());
            waitFor(() -> white(paint(view)));
            SwingUtilities.invokeAndWait(() -> boxes.get(1).doClick());
            waitFor(() -> shows(paint(view), Color.MAGENTA) && !shows(paint(view), Color.RED));
            assertTrue(boxes.get(1).isSelected());
            SwingUtilities.invokeAndWait(() -> app.close());
        } finally {
            server.stop();
        }
    }

    private static BufferedImage paint(final JComponent view) throws Exception {
        final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
        });
        return image;
    }

    /**
     * Whether a row through the top of the slide (shown at full resolution) is all white in the left half of the view
     * (the thumbnail map lies at its upper right): nothing drawn.
     */
    private static boolean white(BufferedImage image) {
        for (int x = 0; x < image.getWidth() / 2; x++) {
            if (image.getRGB(x, image.getHeight() / 2 - 10) != Color.WHITE.getRGB()) {
                return false;
            }
        }
        return true;
    }

    /** Whether that row shows the colour, give or take the JPEG's error. */
    private static boolean shows(BufferedImage image, Color colour) {
        for (int x = 0; x < image.getWidth(); x++) {
            Color shown = new Color(image.getRGB(x, image.getHeight() / 2 - 10));
            if (Math.abs(shown.getRed() - colour.getRed()) + Math.abs(shown.getGreen() - colour.getGreen())
                    + Math.abs(shown.getBlue() - colour.getBlue()) < 60) {
                return true;
            }
        }
        return false;
    }

    private static boolean labelled(Component component, String text) {
        for (JLabel label : find(component, JLabel.class)) {
            if (text.equals(label.getText())) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
