package com.quatetix.mscope.common.util.lifecycle;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.Map;

/**
 * A part of a program that is configured, started and stopped, and that releases what it holds
 * through the program's disposal registry.
 */
public class LifecycleObject
{
    private final DisposalRegistry disposalRegistry;

    private MetaData metaData;

    public LifecycleObject(DisposalRegistry disposalRegistry)
    {
        this.disposalRegistry = disposalRegistry;
    }

    public void initialize(MetaData metaData, Map properties) throws Exception
    {
        this.metaData = metaData;
    }

    public MetaData getMetaData()
    {
        return metaData;
    }

    public DisposalRegistry getDisposalRegistry()
    {
        return disposalRegistry;
    }

    public void start(Map properties) throws Exception
    {
    }

    public void stop() throws Exception
    {
    }

    public void dispose()
    {
        disposalRegistry.dispose();
    }
}
