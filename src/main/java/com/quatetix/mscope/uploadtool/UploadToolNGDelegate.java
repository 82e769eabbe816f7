/*
 * Upload tool delegate that runs the base plugin configuration and then adds one more plugin,
 * which runs UpdateTokenPlugin. That plugin is given the token-update URL and the session id from
 * configuration.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.UploadToolDelegate;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.standalone.ConfigParameters;

import java.util.ArrayList;
import java.util.List;

public class UploadToolNGDelegate extends UploadToolDelegate {

  public UploadToolNGDelegate(ConfigParameters params) {
    super(params);
  }

  @Override
  public void configurePlugins() {
      super.configurePlugins();

      // add the update token function
      PluginMetaData updateTokenPlugin = new PluginMetaData("UdateTokenPlugin", UpdateTokenPlugin.class.getName() );

      @SuppressWarnings("rawtypes")
      List parameters = new ArrayList<ParameterMetaData>();
      // The keys match those that UpdateTokenPlugin.execute reads from its plugin parameters.
      parameters.add( new ParameterMetaData("updateTokenUrl", getConfigValue("updateTokenUrl", false)) );
      parameters.add( new ParameterMetaData("sessionId", getConfigValue("sessionId", false)) );
      updateTokenPlugin.setParameters( parameters );
      
      // The plugin is registered both in the configuration's plugin metadata and in the delegate's
      // plugin list.
      getConfiguration().getPluginMetaData().add( updateTokenPlugin);
      getPlugins().add(updateTokenPlugin);
  }
}
