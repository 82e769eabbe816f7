package com.quatetix.mscope.emi.service.ingester.plugin.impl.remote;

import java.util.Map;

/**
 * The remote check as a plugin of the chain: with "Validate" set, configuring it pings the remote
 * API at "Remote.url", and the service does not start when it cannot be reached. A file passes
 * through unchanged.
 */
public class RemoteCheckPlugin extends AbstractRemoteIngesterPlugin {

    @Override
    public void process(Map<String, Object> properties) throws Exception {
    }
}
