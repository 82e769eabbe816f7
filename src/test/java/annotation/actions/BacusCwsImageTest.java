/*
 * Checks that a slide directory holding an INI scan description, two 64-pixel camera JPEGs and a
 * macro JPEG opens through the virtual image pool as one stitched image with a macro sub-image. It
 * also checks that the retile tool writes that image's tiles beside the directory. Each test
 * checks the image out of the shared pool and checks it back in within finally, so a failed
 * assertion does not leave it checked out. The second test closes and reopens the same checked-out
 * image after rewriting the INI, which shows that open reads the directory again.
 */
package annotation.actions;

import static annotation.actions.ZeissImage2Test.jpeg;
import static annotation.actions.ZeissImage2Test.rgbOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.tool.retiling.SimpleRetileTool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a tiny Bacus WebSlide, FinalScan.ini with its camera images and macro image, through the image pool,
 * and retiles it.
 */
class BacusCwsImageTest {

    @Test
    void opensSlideDirectoryThroughPoolAndRetilesIt(@TempDir Path temp) throws Exception {
        // A subdirectory, so the .tiles output written next to it still lands inside the temporary
        // folder and is removed with it.
        Path dir = Files.createDirectory(temp.resolve("slide"));
        // two camera images side by side; the stage x falls from left to right
        Files.write(dir.resolve("FinalScan.ini"), ("[Header]\niVersion=2\niVariant=4\niImageWidth=64\niImageHeight=64\n"
                + "lXStepSize=1020\nlYStepSize=1020\ndMagnification=20\ntScanHardware=BLISS\n"
                + "[Da0]\nx=2000\ny=1000\nt=0\n[Da1]\nx=1000\ny=1000\nt=0\n").getBytes());
        Files.write(dir.resolve("Da0.jpg"), jpeg(64, 64, 0xff0000));
        Files.write(dir.resolve("Da1.jpg"), jpeg(64, 64, 0x0000ff));
        Files.write(dir.resolve("Macro.jpg"), jpeg(40, 20, 0x00ff00));

        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(dir.toFile());
        try {
            assertTrue(image instanceof BacusCwsImage);
            // Two 64-pixel images side by side give 127, one less than 128, for the stitched
            // width, while the height stays that of one image.
            assertEquals(127, image.getWidth());
            assertEquals(64, image.getHeight());
            assertEquals(1, image.getLevelCount(0));
            assertTrue(image.getProperties().toString().contains("BLISS"));
            assertEquals(0x800000, rgbOf(image, 0, 0, 10, 10));
            assertEquals(0x000080, rgbOf(image, 0, 1, 10, 10));
            VirtualSubImage macro = ((BacusCwsImage) image).getSubImage(SubImageType.MACRO);
            assertEquals(40, macro.getWidth());
            assertEquals(0x008000, rgbOf(macro, 0, 0, 5, 5));
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }

        // the grid's third column has no camera image: the background shows there
        SimpleRetileTool.main(new String[] {dir.toString()});
        BufferedImage tile = ImageIO.read(new File(dir + ".tiles/0-0/0_0.jpg"));
        // Masking with 0x808080 keeps only the top bit of each channel, so JPEG error does not
        // matter: a red pixel reads 0x800000 and a blue one 0x000080. The background reads
        // 0x808080, which means each of its channels is at 128 or above.
        assertEquals(0x800000, tile.getRGB(10, 10) & 0x808080);
        assertEquals(0x000080, tile.getRGB(100, 10) & 0x808080);
        assertEquals(0x808080, tile.getRGB(200, 10) & 0x808080);
    }

    @Test
    void servesTheSlideAsItIsWhenOpenedAgain(@TempDir Path dir) throws Exception {
        String header = "[Header]\niVersion=2\niVariant=4\niImageWidth=64\niImageHeight=64\nlXStepSize=1020\n"
                + "lYStepSize=1020\n[Da0]\nx=2000\ny=1000\nt=0\n";
        Files.write(dir.resolve("FinalScan.ini"), (header + "[Da1]\nx=1000\ny=1000\nt=0\n").getBytes());
        Files.write(dir.resolve("Da0.jpg"), jpeg(64, 64, 0xff0000));
        Files.write(dir.resolve("Da1.jpg"), jpeg(64, 64, 0x0000ff));
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(dir.toFile());
        try {
            // Closing and reopening the pooled image, rather than checking out a new one, makes
            // open parse the rewritten FinalScan.ini, so the width falls to that of the single
            // remaining 64-pixel image.
            image.close();
            // the slide now holds one camera image
            Files.write(dir.resolve("FinalScan.ini"), header.getBytes());
            image.open();
            assertEquals(64, image.getWidth());
            assertEquals(1, image.getLevelCount(0));
            assertEquals(64, image.getLevel(LevelIndex.of(0, 0)).getWidth());
        } finally {
            VirtualImagePool.getInstance().checkIn(image);
        }
    }
}
