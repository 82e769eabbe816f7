package com.quatetix.mscope.common.configuration;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of one part of the framework: its name, the class that
 * implements it and its parameters.
 */
public class MetaData
{
    private String name;

    private String className;

    private List<ParameterMetaData> parameters = new ArrayList<ParameterMetaData>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public List<ParameterMetaData> getParameters()
    {
        return parameters;
    }

    public void setParameters(List<ParameterMetaData> parameters)
    {
        this.parameters = parameters;
    }
}
