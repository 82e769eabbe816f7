/*
 * Holds string parameters in insertion order. put returns the holder itself so calls can be
 * chained, and getParameter fails only when a required parameter is missing.
 */
package annotation.actions;

import com.quatetix.mscope.common.standalone.ConfigParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters held by name, as they were put.
 */
public class DefaultConfigParameters implements ConfigParameters {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    @Override
    public ConfigParameters put(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    @Override
    public String getParameter(String key, boolean required) {
        String value = parameters.get(key);
        // A value put as null reads the same as one never put: a required lookup throws, and any
        // other lookup returns null.
        if (value == null && required) {
            throw new IllegalStateException("The parameter " + key + " is not set");
        }
        return value;
    }

    @Override
    public String toString() {
        // Lists the parameters in the order each key was first put.
        return parameters.toString();
    }
}
