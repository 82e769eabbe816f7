/*
 * Holds one name and one value, set once in the constructor and read back through the
 * NameValuePair getters.
 */
package com.quatetix.mscope.common.util;

/**
 * A <code>NameValuePair</code> whose name and value are fixed at construction.
 */
public class ImmutableNameValuePair implements NameValuePair
{
    private final String name;
    private final String value;

    public ImmutableNameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // A null part prints as null, so name a with a null value gives a=null.
        return name + "=" + value;
    }
}
