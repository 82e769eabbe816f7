package annotation.actions;

import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;

import java.util.List;

/**
 * The upload's settings, and the plugins run after each upload.
 */
public interface UploadConfig {

    /**
     * @see com.quatetix.mscope.common.standalone.ConfigParameters#getParameter(String, boolean)
     */
    String getConfigValue(String key, boolean required);

    List<PluginMetaData> getPlugins();
}
