package annotation.actions;

import core.IngesterPlugin;
import core.PluginConfig;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * Base of the plugins that run as an {@link #execute(Map)} step: in a plugin chain
 * {@link #process(Map)} runs it. The configuration reads the plugin's parameters and
 * the values of the context it is run with.
 */
public abstract class AbstractPlugin implements IngesterPlugin {

    protected PluginConfig configuration;

    @Override
    public void configure(MetaData metaData, Map<String, Object> properties) throws Exception {
        configuration = new PluginConfig(metaData);
    }

    @Override
    public void process(Map<String, Object> context) throws Exception {
        execute(context);
    }

    public abstract void execute(Map<String, Object> context) throws Exception;

    /**
     * Clears what the plugin kept from its last run.
     */
    public void reset() throws Exception {
    }

    public PluginConfig getPluginParameters() {
        return configuration;
    }
}
