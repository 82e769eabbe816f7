package com.quatetix.mscope.common.util;

/**
 * A named string value, such as a slide attribute or a request parameter.
 */
public interface NameValuePair
{
    String getName();

    String getValue();
}
