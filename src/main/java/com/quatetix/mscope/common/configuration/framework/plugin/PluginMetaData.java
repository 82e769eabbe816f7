/*
 * A plugin's configuration. It adds to MetaData only a constructor that sets the name and the
 * implementing class in one call.
 */
package com.quatetix.mscope.common.configuration.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;

/**
 * The configuration of a plugin.
 */
public class PluginMetaData extends MetaData
{
    public PluginMetaData()
    {
    }

    public PluginMetaData(String name, String className)
    {
        setName(name);
        setClassName(className);
    }
}
