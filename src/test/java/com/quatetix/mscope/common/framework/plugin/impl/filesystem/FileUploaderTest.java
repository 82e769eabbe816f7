/*
 * Runs FileUploader against local HTTP servers on free ports. The first test uses MediaServer,
 * whose store already holds the first 30000 bytes of the file: it checks that the reported offset
 * is taken up and that the finished store copy matches the file byte for byte. The second test
 * uses a bare HttpServer that refuses every upload.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.MediaServer;

/**
 * An upload that the server already holds a part of goes on from the offset the server reports.
 */
class FileUploaderTest {

    @Test
    void resumesFromTheServersOffset(@TempDir Path dir) throws Exception {
        byte[] bytes = new byte[100000];
        // A fixed seed makes the 100000 bytes the same on each run.
        new Random(1).nextBytes(bytes);
        File file = dir.resolve("slide.svs").toFile();
        Files.write(file.toPath(), bytes);
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        // The store copy holds only the first 30000 bytes, so the server reports 30000 and upload
        // must send the remaining 70000.
        Files.write(new File(store, "slide.svs").toPath(), Arrays.copyOf(bytes, 30000));
        MediaServer server = new MediaServer(0, store);
        int port = server.start();
        try {
            FileUploader uploader = new FileUploader(file.getPath(), "http://localhost:" + port + "/mediaapi/upload",
                    new ArrayList<>());
            assertEquals("30000", uploader.fetchOffset());
            uploader.upload();
            assertArrayEquals(bytes, Files.readAllBytes(new File(store, "slide.svs").toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    void anUploadTheServerRefusesFails(@TempDir Path dir) throws Exception {
        File file = dir.resolve("slide.svs").toFile();
        Files.write(file.toPath(), new byte[1000]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/mediaapi/upload", exchange -> {
            // Draining the request body first lets the client finish writing before the reply
            // comes.
            exchange.getRequestBody().readAllBytes();
            boolean offset = "GET".equals(exchange.getRequestMethod());
            // A GET gets 200 and the one-byte body "0", an offset of zero; any other method gets
            // 500 with no body, which upload must turn into an exception.
            exchange.sendResponseHeaders(offset ? 200 : 500, offset ? 1 : -1);
            if (offset) {
                exchange.getResponseBody().write('0');
            }
            exchange.close();
        });
        server.start();
        try {
            FileUploader uploader = new FileUploader(file.getPath(),
                    "http://localhost:" + server.getAddress().getPort() + "/mediaapi/upload", new ArrayList<>());
            assertThrows(Exception.class, uploader::upload);
        } finally {
            server.stop(0);
        }
    }
}
