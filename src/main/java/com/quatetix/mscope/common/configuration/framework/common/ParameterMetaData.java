/*
 * A mutable name and value pair kept in MetaData's parameter list. The no-argument constructor
 * leaves both fields null until the setters fill them.
 */
package com.quatetix.mscope.common.configuration.framework.common;

/**
 * A named parameter of a service or plugin configuration.
 */
public class ParameterMetaData
{
    private String name;

    private String value;

    public ParameterMetaData()
    {
    }

    public ParameterMetaData(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
