package com.quatetix.mscope.common.configuration.framework;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of the whole framework: its services and the plugins it knows by name.
 */
public class FrameworkMetaData extends MetaData
{
    private final List<ServiceMetaData> services = new ArrayList<ServiceMetaData>();

    private final List<PluginMetaData> pluginMetaData = new ArrayList<PluginMetaData>();

    public List<ServiceMetaData> getServices()
    {
        return services;
    }

    public List<PluginMetaData> getPluginMetaData()
    {
        return pluginMetaData;
    }

    /**
     * @return the service of that name, or null
     */
    public ServiceMetaData getService(String name)
    {
        for (ServiceMetaData service : services)
        {
            if (service.getName().equals(name))
            {
                return service;
            }
        }
        return null;
    }
}
