package com.quatetix.mscope.common.standalone;

/**
 * The parameters a program is started with, by name.
 */
public interface ConfigParameters {

    /**
     * @return these parameters, for chained calls
     */
    ConfigParameters put(String key, String value);

    /**
     * @param required whether the program cannot go on without it
     * @return the value, or null when it is not set and not required
     * @throws IllegalStateException when a required parameter is not set
     */
    String getParameter(String key, boolean required);
}
