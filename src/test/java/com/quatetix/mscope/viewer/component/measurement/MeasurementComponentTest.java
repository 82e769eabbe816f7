/*
 * Opens the viewer against a calibrated tiled TIFF that one local media server, shared by both
 * tests, serves from a temporary directory. The tests drive the measurement tools through mouse
 * events and named buttons. Results are read from the Swing tree, namely the tapes summary label
 * and the grid-size field. They are also read from the view painted into an image, where a dark
 * pixel near the bottom left stands for the scale bar and a cyan pixel on the middle row for a
 * grid line. The server starts before all tests and stops after them, and each test opens and
 * closes its own viewer.
 */
package com.quatetix.mscope.viewer.component.measurement;

import static core.ViewerTests.find;
import static core.ViewerTests.opened;
import static core.ViewerTests.view;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.viewer.ViewerApplication;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The measurement component as the viewer starts it (without a window), on a slide of 1 micron pixels.
 */
class MeasurementComponentTest {

    /**
     * Static, so the BeforeAll method can write the slide there; the directory lasts for the whole
     * class.
     */
    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String slide;

    @BeforeAll
    static void startServer() throws Exception {
        // Written before the server starts, since the server serves this directory.
        calibratedTiff(new File(dir.toFile(), "slide.tif"));
        server = new MediaServer(0, dir.toFile());
        slide = "http://localhost:" + server.start() + "/slides/slide.tif";
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void rightDragMeasuresATapeThatClearTapesTakesAway() throws Exception {
        ViewerApplication app = opened(slide);
        JComponent view = view(app);
        // A right-button drag of 200 display pixels along row 150, pressed at x 100 and released
        // at x 300.
        mouse(view, MouseEvent.MOUSE_PRESSED, 100, 150);
        mouse(view, MouseEvent.MOUSE_DRAGGED, 300, 150);
        mouse(view, MouseEvent.MOUSE_RELEASED, 300, 150);
        // 200 display pixels of the slide (of 1 micron pixels), which the navigation opens at its full resolution
        String length = app.getViewer().getModel().getNumberFormat().format(200);
        // With one tape, the listed length and the average are the same 200.
        waitFor(() -> label(app.getViewer().getRootComponent(), "Tapes: " + length + ", average " + length) != null);
        // The button named tape clears the tapes, after which both values show as a dash.
        SwingUtilities.invokeAndWait(() -> button(app, "tape").doClick());
        waitFor(() -> label(app.getViewer().getRootComponent(), "Tapes: -, average -") != null);
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    @Test
    void gridAndScaleBarAreDrawnWhileTheirButtonsAreOn() throws Exception {
        ViewerApplication app = opened(slide);
        JComponent view = view(app);
        // the scale bar is on at the start, the grid is not
        assertTrue(dark(paint(view), 10, view.getHeight() - 28));
        assertFalse(cyan(paint(view)));
        SwingUtilities.invokeAndWait(() -> button(app, "grid").doClick());
        waitFor(() -> button(app, "grid").isSelected());
        // The grid-size field is taken as the first text field found in the view.
        JTextField size = find(view, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            // postActionEvent fires the field's action listeners, as pressing Enter would.
            size.setText("20");
            size.postActionEvent();
        });
        // Waits until the field still reads 20 and a grid line shows on the middle row.
        waitFor(() -> "20".equals(size.getText()) && cyan(paint(view)));
        SwingUtilities.invokeAndWait(() -> button(app, "scale").doClick());
        waitFor(() -> !button(app, "scale").isSelected());
        // With the scale bar off, the same pixel is no longer dark.
        assertFalse(dark(paint(view), 10, view.getHeight() - 28));
        SwingUtilities.invokeAndWait(() -> app.close());
    }

    /** A tiled TIFF of 512 x 256 pixels of 1 micron (10000 per centimetre), and a level of half its size. */
    private static void calibratedTiff(File file) throws Exception {
        // Takes the first TIFF writer ImageIO offers; the JDK's javax.imageio includes a TIFF
        // plugin.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // A write sequence puts each level in its own image directory within one file.
            writer.prepareWriteSequence(null);
            // Two passes, width 512 then 256, each half as tall as wide and filled white.
            for (int width = 512; width >= 256; width /= 2) {
                BufferedImage level = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = level.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, width / 2);
                g.dispose();
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                // Tiles of 128 x 128 from the origin, so the 512 level has 4 x 2 tiles and the 256
                // level 2 x 1.
                param.setTiling(128, 128, 0, 0);
                // Default metadata for this image and tiling is loaded into a directory, so the
                // resolution tags can be added to it.
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(level), param);
                TIFFDirectory tags = TIFFDirectory.createFromMetadata(metadata);
                BaselineTIFFTagSet baseline = BaselineTIFFTagSet.getInstance();
                // At width 512, 10000 pixels per centimetre is 1 micron a pixel. At 256 it is 5000
                // per centimetre, or 2 microns, so both levels cover the same area.
                long perCentimetre = 10000 * width / 512;
                for (int tag : new int[] { BaselineTIFFTagSet.TAG_X_RESOLUTION, BaselineTIFFTagSet.TAG_Y_RESOLUTION }) {
                    tags.addTIFFField(new TIFFField(baseline.getTag(tag), TIFFTag.TIFF_RATIONAL, 1,
                            new long[][] { { perCentimetre, 1 } }));
                }
                // The unit tag makes the resolution values count per centimetre.
                tags.addTIFFField(new TIFFField(baseline.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
                        BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER));
                // The edited tags replace the default metadata for this level.
                writer.writeToSequence(new IIOImage(level, null, tags.getAsMetadata()), param);
            }
            writer.endWriteSequence();
        }
    }

    /**
     * Looks up a button by component name anywhere under the root.
     */
    private static AbstractButton button(ViewerApplication app, String name) {
        return find(app.getViewer().getRootComponent(), AbstractButton.class, name);
    }

    private static void mouse(final JComponent view, final int id, final int x, final int y) throws Exception {
        // A right-button event, dispatched straight to the view on the event thread. It has
        // BUTTON3 as both the button and the down modifier, a click count of one, and is no popup
        // trigger.
        SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3)));
    }

    private static BufferedImage paint(final JComponent view) throws Exception {
        // Sized to the view, so the view must already have a non-zero size.
        final BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();
        });
        return image;
    }

    private static boolean dark(BufferedImage image, int x, int y) {
        // Tests the pixel 2 to the right of x and reads only the red channel, where dark means
        // below 64.
        return new Color(image.getRGB(x + 2, y)).getRed() < 64;
    }

    /** Whether a grid line (cyan over the white slide) shows. */
    private static boolean cyan(BufferedImage image) {
        for (int x = 0; x < image.getWidth(); x++) {
            Color c = new Color(image.getRGB(x, image.getHeight() / 2));
            // Cyan here means low red with high green and blue; white has high red and fails.
            if (c.getRed() < 160 && c.getGreen() > 200 && c.getBlue() > 200) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for a label with exactly this text; it returns null while none shows,
     * which the waits rely on.
     */
    private static JLabel label(Component component, String text) {
        if (component instanceof JLabel && text.equals(((JLabel) component).getText())) {
            return (JLabel) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JLabel found = label(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
