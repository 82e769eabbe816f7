package com.quatetix.mscope.common.configuration.framework;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of the whole framework: its services.
 */
public class FrameworkMetaData extends MetaData
{
    private final List<ServiceMetaData> services = new ArrayList<ServiceMetaData>();

    public List<ServiceMetaData> getServices()
    {
        return services;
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
