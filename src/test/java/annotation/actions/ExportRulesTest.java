/*
 * Checks two rules directly, without a running viewer: how a region of a rotated image maps back
 * to the stored slide, and how PrintableImage scales an image onto a page.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

class ExportRulesTest {

    /** A region of an image turned half round is the opposite region of the slide as stored. */
    @Test
    void regionsOfARotatedImageAreTurnedBack() {
        ImageData turned = new SizedImageData(new AnchorPosition(100, 100), new DisplayedView(MediaRegion.of(0, 0, 100, 100),
                new Magnification(1)), Rotation.fromRadians(Math.PI));
        // Turned by half a turn, a region maps to 1 minus its far corner: x is 1 - (0 + 0.5) = 0.5
        // and y is 1 - (0 + 0.25) = 0.75, with the size unchanged.
        MediaArea stored = MediaRequestBuilder.build(new MediaArea(0, 0, 0.5, 0.25), turned);
        assertEquals(0.5, stored.getX(), 1e-9);
        assertEquals(0.75, stored.getY(), 1e-9);
        assertEquals(0.5, stored.getWidth(), 1e-9);
        assertEquals(0.25, stored.getHeight(), 1e-9);
    }

    /** A printed image is shrunk to the page's printable area, keeping its proportions, on one page only. */
    @Test
    void printedImagesFitThePage() {
        BufferedImage image = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        PageFormat page = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(300, 300);
        paper.setImageableArea(10, 10, 200, 200);
        page.setPaper(paper);
        BufferedImage sheet = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, new PrintableImage(image).print(g, page, 0));
        // The scale is the smaller of 200 / 400 and 200 / 100, so 0.5, and the origin moves to the
        // printable area's x of 10.
        assertEquals(0.5, g.getTransform().getScaleX(), 1e-9);
        assertEquals(10, g.getTransform().getTranslateX(), 1e-9);
        // Page index 1 asks for a second page, which does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, new PrintableImage(image).print(g, page, 1));
    }
}
