/*
 * Starts a local MediaServer and configures a RemoteCheckPlugin with validation on against a URL
 * on its port, expecting success; the same call against port 9 is expected to throw
 * MalformedURLException.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;

import java.io.File;
import java.net.MalformedURLException;

import org.junit.jupiter.api.Test;

import standin.MediaServer;

/**
 * With "Validate" set, configuring a remote plugin pings the remote API, and fails when it does not answer.
 */
class RemoteCheckPluginTest {

    @Test
    void pingsTheRemoteApiWhenConfigured() throws Exception {
        MediaServer server = new MediaServer(0, new File("."));
        // start returns the port that the first URL is built from.
        int port = server.start();
        try {
            new RemoteCheckPlugin().configure(remote("http://localhost:" + port + "/mscope-education/services/MscServerApi"), null);
            assertThrows(MalformedURLException.class,
                    () -> new RemoteCheckPlugin().configure(remote("http://localhost:9/services"), null));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Builds plugin metadata with only the Validate and Remote.url parameters; both configure
     * calls here pass null as the second argument.
     */
    private static PluginMetaData remote(String url) {
        PluginMetaData metaData = new PluginMetaData();
        metaData.getParameters().add(new ParameterMetaData("Validate", "true"));
        metaData.getParameters().add(new ParameterMetaData("Remote.url", url));
        return metaData;
    }
}
