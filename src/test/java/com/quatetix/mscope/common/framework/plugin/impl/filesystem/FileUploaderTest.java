package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * An upload that the server already holds a part of goes on from the offset the server reports.
 */
class FileUploaderTest {

    @Test
    void resumesFromTheServersOffset(@TempDir Path dir) throws Exception {
        byte[] bytes = new byte[100000];
        // The fixed seed makes the content the same on every run, and the stored copy shares its
        // prefix.
        new Random(1).nextBytes(bytes);
        File file = dir.resolve("slide.svs").toFile();
        Files.write(file.toPath(), bytes);
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        Files.write(new File(store, "slide.svs").toPath(), Arrays.copyOf(bytes, 30000));
        // Port 0 lets the system pick a free port, which start returns.
        MediaServer server = new MediaServer(0, store);
        int port = server.start();
        try {
            FileUploader uploader = new FileUploader(file.getPath(), "http://localhost:" + port + "/mediaapi/upload",
                    new ArrayList<>());
            assertEquals("30000", uploader.fetchOffset());
            uploader.upload();
            // The bytes match only if the remaining 70000 bytes were appended at offset 30000.
            assertArrayEquals(bytes, Files.readAllBytes(new File(store, "slide.svs").toPath()));
        } finally {
            server.stop();
        }
    }
}
