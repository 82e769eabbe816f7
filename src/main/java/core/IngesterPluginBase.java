package core;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * Base of the ingester plugins: keeps their configuration.
 */
public abstract class IngesterPluginBase implements IngesterPlugin {

    protected PluginConfig config;

    @Override
    public void configure(MetaData metaData, Map<String, Object> properties) throws Exception {
        config = new PluginConfig(metaData);
    }
}
