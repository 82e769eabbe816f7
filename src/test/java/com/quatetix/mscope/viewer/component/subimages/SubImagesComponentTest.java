/*
 * Checks sub-image cycling in two ways. End to end, a ViewerApplication opens a three-page TIFF
 * served by a MediaServer, and the test clicks the button named "subimages" while polling its
 * enabled and selected state. Directly, a SubImageCycler steps a SubImagesViewModel that shares a
 * state model in which the test puts the macro and label images itself. labelledSlide writes the
 * TIFF, waitFor polls the button, and find searches the component tree by name.
 */
package com.quatetix.mscope.viewer.component.subimages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.SubImagesViewModel;
import annotation.actions.ValueWrapper;
import annotation.actions.ViewerSettings;
import annotation.actions.StateModelImpl;
import annotation.actions.SubImageCycler;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.viewer.ViewerApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The sub-images component as the viewer starts it, on a slide with a label and a macro image.
 */
class SubImagesComponentTest {

    @TempDir
    Path dir;

    @Test
    void buttonCyclesThroughTheLabelAndMacroImagesOfTheSlide() throws Exception {
        File slide = labelledSlide(dir.toFile());
        MediaServer server = new MediaServer(0, dir.toFile());
        String url = "http://localhost:" + server.start() + "/slides/" + slide.getName();
        // A one-element array lets the lambda that runs on the event thread hand the application
        // back.
        ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { url })));
        AbstractButton button = (AbstractButton) find(app[0].getViewer().getRootComponent(), "subimages");
        // enabled once both sub-images are downloaded
        waitFor(button, true, false);
        Thread.sleep(300);
        // With two sub-images, the first click shows one, the second shows the other with the
        // button still selected, and the third hides them.
        for (boolean shown : new boolean[] { true, true, false }) {
            SwingUtilities.invokeAndWait(button::doClick);
            // Each click is followed by a wait of up to ten seconds for the button to be enabled
            // with the expected selection.
            waitFor(button, true, shown);
        }
        SwingUtilities.invokeAndWait(() -> assertTrue(app[0].close()));
        server.stop();
    }

    @Test
    void cyclerShowsEachTypeThenHidesAndAViewWithoutImagesHasNone() {
        StateModelImpl<SubImagesParameter> state = new StateModelImpl<SubImagesParameter>(SubImagesParameter.parameter);
        SubImagesViewModel view = new SubImagesViewModel(state, new ValueWrapper<Boolean>(true));
        SubImageCycler cycler = new SubImageCycler(state, view);
        // With no images in the state, cycling changes nothing and no type is chosen.
        cycler.cycleSubImage();
        assertFalse(view.hasSubImages());
        assertEquals(null, view.getSubImageType());
        state.update(t -> {
            // The macro is 2 pixels wide and the label 1, so the image's width tells which one is
            // shown.
            t.put(SubImagesParameter.imageKey, SubImageType.MACRO, new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB));
            t.put(SubImagesParameter.imageKey, SubImageType.LABEL, new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        });
        assertTrue(view.hasSubImages());
        // The first cycle shows the macro and makes the window visible.
        cycler.cycleSubImage();
        assertEquals(Arrays.asList(SubImageType.MACRO, true), Arrays.asList(view.getSubImageType(), view.isWindowVisible()));
        cycler.cycleSubImage();
        assertEquals(1, view.getImage().getWidth());
        // The third cycle keeps the macro as the type but makes the view inactive.
        cycler.cycleSubImage();
        assertEquals(Arrays.asList(SubImageType.MACRO, false), Arrays.asList(view.getSubImageType(), view.isActive()));
        // a hidden sub-image shows again with the next cycle
        cycler.cycleSubImage();
        assertTrue(view.isActive());
        // A view model built with the wrapper set to false reports no sub-images, even though both
        // images are in the shared state.
        assertFalse(new SubImagesViewModel(state, new ValueWrapper<Boolean>(false)).hasSubImages());
    }

    /** A tiled TIFF of 40 x 24 pixels with a label and a macro page. */
    static File labelledSlide(File dir) throws Exception {
        // Each page is four pixels wide per character of its description: 25 characters give 100 x
        // 24 for the first page, and 20 x 24 for the label and macro pages.
        File file = new File(dir, "labelled.tif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // Writing a sequence puts the three pages into one file; endWriteSequence finishes it
            // before the stream closes.
            writer.prepareWriteSequence(null);
            for (String description : new String[] { "<DataObject></DataObject>", "Label", "Macro" }) {
                BufferedImage image = new BufferedImage(description.length() * 4, 24, BufferedImage.TYPE_3BYTE_BGR);
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                param.setTiling(16, 16, 0, 0);
                // The directory starts from the writer's default metadata for this image and
                // tiling, and the ImageDescription field (tag 270, ASCII) is added to it for each
                // page.
                TIFFDirectory tiff = TIFFDirectory.createFromMetadata(
                        writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param));
                tiff.addTIFFField(new TIFFField(new TIFFTag("ImageDescription", 270, 1 << TIFFTag.TIFF_ASCII),
                        TIFFTag.TIFF_ASCII, 1, new String[] { description }));
                writer.writeToSequence(new IIOImage(image, null, tiff.getAsMetadata()), param);
            }
            writer.endWriteSequence();
        }
        return file;
    }

    private static void waitFor(AbstractButton button, boolean enabled, boolean selected) throws Exception {
        // The button's state is polled every 50 ms against a ten-second deadline, and the
        // assertion fails once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (button.isEnabled() != enabled || button.isSelected() != selected) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /**
     * A depth-first search returns the first component whose name matches, or null when none does.
     */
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
}
