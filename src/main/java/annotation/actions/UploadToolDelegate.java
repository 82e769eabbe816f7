/*
 * Holds the upload tool's parameters and plugin definitions, and builds plugin instances on
 * demand. Configuration values are read straight through from the ConfigParameters given at
 * construction. configurePlugins adds two fixed definitions to the FrameworkMetaData. getPlugin
 * searches those definitions by name, so configurePlugins has to run before any plugin is
 * requested.
 */
package annotation.actions;

import core.IngesterPlugin;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.FileDeletionPlugin;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.FileUploadPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload tool's settings and plugins: the upload ("UploadIngesterPlugin") and the deletion of the
 * uploaded files ("DeletePlugin") always, and the plugins of {@link #getPlugins()} between them. Each
 * plugin is made and configured the first time it is asked for.
 */
public class UploadToolDelegate implements UploadConfig, PluginManager {

    private final ConfigParameters params;

    private final FrameworkMetaData configuration = new FrameworkMetaData();

    private final List<PluginMetaData> plugins = new ArrayList<PluginMetaData>();

    /**
     * Instances already made, by plugin name, guarded by the synchronized getPlugin; only
     * successful creations are stored, so a name with no definition is searched again on every
     * call.
     */
    private final Map<String, IngesterPlugin> instances = new HashMap<String, IngesterPlugin>();

    public UploadToolDelegate(ConfigParameters params) {
        this.params = params;
    }

    /**
     * Names the plugins; called once the parameters are complete.
     */
    public void configurePlugins() {
        configuration.getPluginMetaData().add(new PluginMetaData("UploadIngesterPlugin", FileUploadPlugin.class.getName()));
        configuration.getPluginMetaData().add(new PluginMetaData("DeletePlugin", FileDeletionPlugin.class.getName()));
    }

    @Override
    public String getConfigValue(String key, boolean required) {
        return params.getParameter(key, required);
    }

    public FrameworkMetaData getConfiguration() {
        return configuration;
    }

    @Override
    public List<PluginMetaData> getPlugins() {
        return plugins;
    }

    /**
     * Returns the cached instance or makes one from the definition of that name. The class is
     * loaded by its class name, built with its no-argument constructor and configured with its
     * definition and an empty map. Any failure there becomes an IllegalStateException carrying the
     * cause. With no matching definition the result is null.
     */
    @Override
    public synchronized IngesterPlugin getPlugin(String name) {
        IngesterPlugin plugin = instances.get(name);
        if (plugin == null) {
            for (PluginMetaData metaData : configuration.getPluginMetaData()) {
                if (metaData.getName().equals(name)) {
                    try {
                        plugin = (IngesterPlugin) Class.forName(metaData.getClassName()).getDeclaredConstructor().newInstance();
                        plugin.configure(metaData, new HashMap<String, Object>());
                    } catch (Exception e) {
                        throw new IllegalStateException("Cannot make the plugin " + name, e);
                    }
                    instances.put(name, plugin);
                }
            }
        }
        return plugin;
    }
}
