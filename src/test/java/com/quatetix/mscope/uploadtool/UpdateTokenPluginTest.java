/*
 * Runs a local HTTP server that records each request body sent to /token, points an
 * UpdateTokenPlugin at it with a session id, and calls process with a context whose Cancellable
 * entry is a ProcessorExecutable. The first call happens while that executable has never run and
 * must send nothing. The second comes from inside a running executable's function and must send
 * the session id exactly once.
 */
package com.quatetix.mscope.uploadtool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The session's token is renewed while the upload process runs, and not for an upload that did not
 * get to run.
 */
class UpdateTokenPluginTest {

    @Test
    void renewsTheTokenOnlyFromARunningUpload() throws Exception {
        // The handler runs on the server's threads, so the list is a concurrent one.
        List<String> tokens = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/token", exchange -> {
            tokens.add(new String(exchange.getRequestBody().readAllBytes()));
            // Length -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            PluginMetaData metaData = new PluginMetaData("UdateTokenPlugin", UpdateTokenPlugin.class.getName());
            metaData.getParameters().add(new ParameterMetaData("updateTokenUrl",
                    "http://localhost:" + server.getAddress().getPort() + "/token"));
            metaData.getParameters().add(new ParameterMetaData("sessionId", "session-1"));
            UpdateTokenPlugin plugin = new UpdateTokenPlugin();
            plugin.configure(metaData, new HashMap<>());
            Map<String, Object> context = new HashMap<>();

            // An identity processor whose run is never called, placed where the plugin looks for
            // the running upload.
            context.put("Cancellable", new ProcessorExecutable<Object, Object>(input -> input, null));
            plugin.process(context);
            assertEquals(List.of(), tokens);

            ProcessExecutable<Object> upload = new ProcessorExecutable<Object, Object>(input -> {
                plugin.process(context);
                return input;
            }, null);
            context.put("Cancellable", upload);
            // run applies the function, which calls process while the upload is running; the
            // assertion right after expects the request to be done by the time run returns.
            upload.run();
            assertEquals(List.of("session-1"), tokens);
        } finally {
            server.stop(0);
        }
    }
}
