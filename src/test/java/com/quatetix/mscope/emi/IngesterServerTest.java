package com.quatetix.mscope.emi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.TestSlides;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The ingest server, started with its configuration, picks up a slide dropped into the watched folder,
 * makes its thumbnails, uploads it to the media server and deletes it; an excluded file stays.
 */
class IngesterServerTest {

    @Test
    void uploadsADroppedSlideAndSkipsExcludedFiles(@TempDir Path dir) throws Exception {
        File watched = Files.createDirectory(dir.resolve("watched")).toFile();
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        MediaServer mediaServer = new MediaServer(0, store);
        int port = mediaServer.start();
        String config = new String(getClass().getResourceAsStream("/server-config.xml").readAllBytes())
                .replace("localhost:8080", "localhost:" + port)
                .replace("value=\"incoming\"", "value=\"" + watched + "\"");
        Files.write(dir.resolve("config.xml"), config.getBytes());
        // The property is cleared in the finally block so later tests do not see it.
        System.setProperty("mscope.server.config", dir.resolve("config.xml").toString());
        try {
            // The steps below run after main returns, and the upload they wait for happens
            // meanwhile.
            IngesterServer.main(new String[0]);
            File slide = TestSlides.tiff(dir.toFile(), "slide.tif");
            byte[] bytes = Files.readAllBytes(slide.toPath());
            // This file is written before the slide arrives; the last two checks show it was
            // neither deleted nor uploaded.
            Files.write(new File(watched, "copying.tmp").toPath(), bytes);
            // The slide enters the watched folder by moving an already complete file there.
            Files.move(slide.toPath(), new File(watched, "slide.tif").toPath());

            File thumbnail = new File(watched, ".thumbnails/256x256/slide.tif");
            // The loop waits up to 100 times 100 ms, about 10 seconds, until both the slide and
            // its thumbnail are gone.
            for (int i = 0; i < 100 && (new File(watched, "slide.tif").exists() || thumbnail.exists()); i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(bytes, Files.readAllBytes(new File(store, "slide.tif").toPath()));
            assertFalse(thumbnail.exists());
            assertTrue(new File(watched, "copying.tmp").exists());
            assertFalse(new File(store, "copying.tmp").exists());
        } finally {
            System.clearProperty("mscope.server.config");
            mediaServer.stop();
        }
    }
}
