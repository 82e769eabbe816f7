/*
 * Base for ingester plugins that talk to a remote server. After the normal configure, it reads the
 * endpoint from "Remote.url", falling back to a built-in default, and pings it only when
 * "Validate" is true. A failed ping is logged and rethrown as MalformedURLException, so configure
 * fails for an unreachable or invalid endpoint.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import core.IngesterPluginBase;
import annotation.actions.RemoteConfigClient;

import com.quatetix.mscope.common.configuration.MetaData;

import java.net.MalformedURLException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Abstract class for all Ingester Plugins that require remote configuration
 */
public abstract class AbstractRemoteIngesterPlugin extends IngesterPluginBase {

    private static final Logger logger = Logger.getLogger(AbstractRemoteIngesterPlugin.class);

    @Override
    public void configure(MetaData metaData, Map<String, Object> properties) throws Exception {
        super.configure(metaData, properties);

        // Validation is off unless configured, so by default configure makes no network call.
        boolean validate = config.getBoolean("Validate", Boolean.FALSE);
        if (validate) {
            pingRemote(getRemoteUrl());
        }
    }

    public String getRemoteUrl() {
        return config.getString("Remote.url", "http://localhost:8080/mscope-education/services/MscServerApi");
    }

    private static void pingRemote(String url) throws MalformedURLException {
        try {
            RemoteConfigClient configClient = RemoteConfigClient.create(url);
            configClient.ping();
        } catch (Exception e) {
            logger.error("Error invoking ping", e);
            // Any exception from create or ping ends up as this exception, not only a URL syntax
            // error; the original cause is only logged.
            throw new MalformedURLException("The 'remote.url' is malformed or invalid: [Url="+url+"]");
        }
    }

    public static void main(String[] args) throws Exception {
        // Sets the static client credentials before pinging a fixed endpoint.
        RemoteConfigClient.username = "YOUR_USERNAME";
        RemoteConfigClient.password = "YOUR_PASSWORD";

        pingRemote("http://test.example/services/mscope");
    }
}
