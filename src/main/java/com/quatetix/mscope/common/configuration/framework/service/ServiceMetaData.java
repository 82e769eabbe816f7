package com.quatetix.mscope.common.configuration.framework.service;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a service: its parameters and the plugins it runs, in order.
 */
public class ServiceMetaData extends MetaData
{
    private final List<PluginMetaData> plugins = new ArrayList<PluginMetaData>();

    public List<PluginMetaData> getPlugins()
    {
        return plugins;
    }
}
