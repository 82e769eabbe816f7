package annotation.actions;

import core.IngesterPlugin;

/**
 * Gives the configured plugins by name.
 */
public interface PluginManager {

    IngesterPlugin getPlugin(String name);
}
