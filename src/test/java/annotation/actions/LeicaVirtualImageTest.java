/*
 * Builds a two-page tiled TIFF whose first page carries an XML slide description in its
 * ImageDescription tag. It then checks that the image pool opens the file as the expected image
 * class, with two levels and a halved magnification on the second. It also checks for the
 * collection name among the properties and for a tile whose pixel matches what was drawn. The
 * pages form a pyramid of 512 x 256 and 256 x 128, both in 256-pixel tiles.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a tiny Leica SCN file (tiled TIFF, SCN XML in the first ImageDescription) through the image pool.
 */
class LeicaVirtualImageTest {

    @Test
    void opensScnThroughPool(@TempDir Path dir) throws Exception {
        String xml = "<scn xmlns='http://www.leica-microsystems.com/scn/2010/10/01' uuid='d1'>"
                + "<collection name='slide' uuid='c1' sizeX='1000000' sizeY='500000'>"
                + "<image name='main' uuid='i1'><creationDate>2011-01-02</creationDate><device model='SCN400'/>"
                + "<pixels sizeX='512' sizeY='256'><dimension sizeX='512' sizeY='256' r='0' ifd='0'/>"
                + "<dimension sizeX='256' sizeY='128' r='1' ifd='1'/></pixels>"
                + "<view sizeX='1000000' sizeY='500000' offsetX='0' offsetY='0' spacingZ='0'/><scanSettings>"
                + "<objective>20</objective><numericalAperture>0.7</numericalAperture>"
                + "<illuminationSource>brightfield</illuminationSource></scanSettings></image>"
                + "</collection></scn>";
        File file = dir.resolve("tiny.scn").toFile();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // A write sequence puts both images into one TIFF as consecutive pages.
            writer.prepareWriteSequence(null);
            int[][] sizes = {{512, 256}, {256, 128}};
            for (int page = 0; page < 2; page++) {
                BufferedImage image = new BufferedImage(sizes[page][0], sizes[page][1], BufferedImage.TYPE_3BYTE_BGR);
                // One red pixel per page at x 300 shifted right by the page number, which is 300
                // on page 0 and 150 on page 1, both at y 10.
                image.setRGB(300 >> page, 10, 0xff0000);
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                // With 256 x 256 tiles, page 0 is two tiles wide and one high, and page 1 fits in
                // a single tile.
                param.setTiling(256, 256, 0, 0);
                TIFFDirectory tiff = TIFFDirectory.createFromMetadata(
                        writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
                // Only the first page carries the XML, in the baseline ImageDescription tag.
                if (page == 0) {
                    tiff.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance()
                            .getTag(BaselineTIFFTagSet.TAG_IMAGE_DESCRIPTION), TIFFTag.TIFF_ASCII, 1, new String[] {xml}));
                }
                writer.writeToSequence(new IIOImage(image, null, tiff.getAsMetadata()), param);
            }
            writer.endWriteSequence();
        }

        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
        assertTrue(image instanceof LeicaVirtualImage);
        assertEquals(2, image.getLevelCount(0));
        assertEquals(256, image.getLevel(LevelIndex.of(0, 1)).getWidth());
        // The XML's objective is 20, so the half-size level 1 reports 10.
        assertEquals(10, ((LeicaVirtualImage) image).getTile(new LevelRequest(0, 1)).getMagnification(), 0.01);
        assertTrue(image.getProperties().toString().contains("slide"));
        // Tile column 0, row 0 of level 1 holds the whole 256 x 128 page, so its pixel (150, 10)
        // is the red one drawn; the mask drops the alpha byte.
        byte[] tile = image.readTile(new TileId(TileIndex.of(1, 0), new TileCoordinate(0, 0))).getBytes();
        assertEquals(0xff0000, ImageIO.read(new ByteArrayInputStream(tile)).getRGB(150, 10) & 0xffffff);
        VirtualImagePool.getInstance().checkIn(image);
    }
}
