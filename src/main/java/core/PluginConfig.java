package core;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The parameters a plugin is configured with, and the values it reads from the
 * context it is run with: a value set in the context comes before the
 * configured one.
 */
public class PluginConfig {

    private final MetaData metaData;

    public PluginConfig(MetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * @return the configured value, or the default when the parameter is not set
     */
    public String getString(String name, String defaultValue) {
        for (ParameterMetaData parameter : metaData.getParameters()) {
            if (parameter.getName().equals(name)) {
                return parameter.getValue();
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String name, Boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    /**
     * @return the context's value of the key, else the configured one, else the default
     */
    public String getContextProperty(String key, String defaultValue, Map<String, Object> context) {
        Object value = context.get(key);
        return value != null ? value.toString() : getString(key, defaultValue);
    }

    /**
     * A flag set in the context or the configuration, as a Boolean or as its text.
     */
    public boolean getContextFlag(String key, Boolean defaultValue, Map<String, Object> context) {
        Object value = context.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null ? Boolean.parseBoolean(value.toString().trim()) : getBoolean(key, defaultValue);
    }

    /**
     * The values the context holds under the key and under the numbered keys that follow it
     * (key1, key2, ...); a single value counts as a list of one.
     */
    public List<Object> getContextValues(String key, Map<String, Object> context) {
        List<Object> values = new ArrayList<Object>();
        addValues(values, context.get(key));
        for (int i = 1; context.containsKey(key + i); i++) {
            addValues(values, context.get(key + i));
        }
        return values;
    }

    private static void addValues(List<Object> values, Object value) {
        if (value instanceof Collection) {
            values.addAll((Collection<?>) value);
        } else if (value instanceof Object[]) {
            values.addAll(Arrays.asList((Object[]) value));
        } else if (value != null) {
            values.add(value);
        }
    }
}
