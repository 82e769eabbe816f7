package com.quatetix.mscope.emapiclient.jpip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import actions.EntryKey;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.MediaRequest;
import annotation.actions.NoopExecutor;
import annotation.actions.ThreadExecutor;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * A JP2 file of 4 x 3 tiles of 32 x 32 pixels, served by the stand-in's JPIP route; the producers the factory makes
 * for a "jpip" media (one-shot and progressive) fetch the main header and the tiles of the view over a loopback
 * port and decode them.
 */
class JpipImageProducerTest {

    @Test
    void decodesTheViewOfAJp2FetchedOverJpip(@TempDir Path dir) throws Exception {
        writeSlide(dir);
        MediaServer server = new MediaServer(0, dir.toFile());
        URL url = new URL("http://127.0.0.1:" + server.start() + "/jpip?target=slide.jp2");
        ThreadExecutor threads = new ThreadExecutor("decoding");
        ImageProducer producer = null;
        try {
            // The factory must accept the "jpip" protocol with the JP2 mime type for this producer
            // to be made.
            assertTrue(JpipImageProducerFactory.jpipFactory.supports("jpip", "image/jp2"));
            producer = JpipImageProducerFactory.jpipFactory.create(url,
                    new MediaRequest(url, new EntryKey("slide", "1"), "slide"), context(threads.createExecutor(), true),
                    MediaArea.DEFAULT);
            CountDownLatch decoded = new CountDownLatch(1);
            AtomicReference<ImageData> data = new AtomicReference<ImageData>();
            // The latch is counted down when a decoded image arrives, which releases the wait
            // below.
            producer.getImageSource().addListener((source, newImage) -> {
                data.set(newImage);
                decoded.countDown();
            });
            // a view of 32 x 24 at half resolution around the centre: the region (16, 12)-(48, 36) of level 1
            producer.requestImage(new ImagePosition(RelativeLocation.CENTER, 2.0, new AnchorPosition(32, 24)),
                    ImageRequest.DEFAULT);
            // The test fails, rather than hangs, if nothing is decoded within 20 seconds.
            assertTrue(decoded.await(20, TimeUnit.SECONDS));
            assertEquals(new AnchorPosition(32, 24), data.get().getSize());
            AtomicReference<BufferedImage> shown = new AtomicReference<BufferedImage>();
            // The next lines read shown at once, so they rely on the callback having run by the
            // time this call returns.
            producer.getImageSource().requestSizedImage((img, d) -> shown.set(img));
            // View pixel (0, 0) is level 1 pixel (16, 12), which is full-size pixel (32, 24): in
            // the red left half, above the green band.
            assertEquals(Color.RED.getRGB(), shown.get().getRGB(0, 0));
            // View pixel (8, 12) maps to level 1 (24, 24) and full size (48, 48), inside the green
            // rectangle spanning x 32 to 95 and y 32 to 63.
            assertEquals(Color.GREEN.getRGB(), shown.get().getRGB(8, 12));
            // View pixel (31, 23) maps to level 1 (47, 35) and full size (94, 70), which lies
            // below the green band in the blue right half.
            assertEquals(Color.BLUE.getRGB(), shown.get().getRGB(31, 23));
        } finally {
            if (producer != null) {
                producer.destroy();
            }
            threads.destroy();
            server.stop();
        }
    }

    @Test
    void theProgressiveProducerRendersTheWholeViewOnceAllItsTilesHaveCome(@TempDir Path dir) throws Exception {
        writeSlide(dir);
        MediaServer server = new MediaServer(0, dir.toFile());
        URL url = new URL("http://127.0.0.1:" + server.start() + "/jpip?target=slide.jp2");
        ThreadExecutor threads = new ThreadExecutor("decoding");
        // A false flag gives the progressive producer.
        ImageProducer producer = JpipImageProducerFactory.jpipFactory.create(url,
                new MediaRequest(url, new EntryKey("slide", "3"), "slide"), context(threads.createExecutor(), false),
                MediaArea.DEFAULT);
        try {
            // Scale 1 with a 128 x 96 view covers the whole slide at full size.
            producer.requestImage(new ImagePosition(RelativeLocation.CENTER, 1.0, new AnchorPosition(128, 96)),
                    ImageRequest.DEFAULT);
            // the corners and the centre, read while the renderer does not draw
            AtomicReference<int[]> shown = new AtomicReference<int[]>(new int[3]);
            // The loop polls every 50 ms for up to 20 seconds and stops as soon as the
            // bottom-right pixel is blue.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                    && shown.get()[2] != Color.BLUE.getRGB(); Thread.sleep(50)) {
                producer.getImageSource().requestSizedImage((img, d) -> shown.set(
                        new int[] { img.getRGB(0, 0), img.getRGB(64, 48), img.getRGB(127, 95) }));
            }
            // Pixel (0, 0) is red, (64, 48) lies in the green rectangle and (127, 95) is blue.
            assertArrayEquals(new int[] { Color.RED.getRGB(), Color.GREEN.getRGB(), Color.BLUE.getRGB() }, shown.get());
        } finally {
            producer.destroy();
            threads.destroy();
            server.stop();
        }
    }

    @Test
    void refusesAnImageTheServerDoesNotHave(@TempDir Path dir) throws Exception {
        MediaServer server = new MediaServer(0, dir.toFile());
        // No missing.jp2 is written to the served folder.
        URL url = new URL("http://127.0.0.1:" + server.start() + "/jpip?target=missing.jp2");
        ThreadExecutor threads = new ThreadExecutor("decoding");
        try {
            ImageProducer producer = JpipImageProducerFactory.jpipFactory.create(url,
                    new MediaRequest(url, new EntryKey("slide", "2"), "missing"), context(threads.createExecutor(), true),
                    MediaArea.DEFAULT);
            // The failure surfaces as an IllegalStateException from requestImage, not from create.
            assertThrows(IllegalStateException.class, () -> producer.requestImage(
                    new ImagePosition(RelativeLocation.CENTER, 1.0, new AnchorPosition(32, 24)), ImageRequest.DEFAULT));
            producer.destroy();
        } finally {
            threads.destroy();
            server.stop();
        }
    }

    private static void writeSlide(Path dir) throws Exception {
        // The image has a red left half and a blue right half, with a green 64 x 32 rectangle
        // painted from (32, 32) over the middle.
        BufferedImage image = new BufferedImage(128, 96, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 64, 96);
        g.setColor(Color.BLUE);
        g.fillRect(64, 0, 64, 96);
        g.setColor(Color.GREEN);
        g.fillRect(32, 32, 64, 32);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg2000").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(dir.resolve("slide.jp2").toFile())) {
            writer.setOutput(out);
            J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
            // Two decomposition levels give resolutions of 128 x 96, 64 x 48 and 32 x 24.
            param.setNumDecompositionLevels(2);
            // The coding is lossless, so the tests can compare exact colours.
            param.setLossless(true);
            param.setTilingMode(J2KImageWriteParam.MODE_EXPLICIT);
            // Tiles of 32 x 32 from origin (0, 0) give 128 / 32 = 4 columns and 96 / 32 = 3 rows.
            param.setTiling(32, 32, 0, 0);
            writer.write(null, new IIOImage(image, null, null), param);
        }
    }

    private static ImageProducerContext context(NoopExecutor executor, boolean oneShot) {
        return new ImageProducerContext() {
            @Override
            public NoopExecutor getExecutor() {
                return executor;
            }

            @Override
            public boolean hasFlag(Flag flag) {
                // Only ONE_SHOT_PRODUCTION can ever be reported, and only when oneShot is true.
                return oneShot && flag == Flag.ONE_SHOT_PRODUCTION;
            }
        };
    }
}
