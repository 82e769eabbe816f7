/*
 * Plugin that posts the session id to a configured token-update URL. It reads the process from the
 * Cancellable parameter and sends the request only when that process reports the EXECUTING state.
 * A failed request is logged, not thrown.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.AbstractPlugin;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.HttpRequests;

import java.util.Map;

import org.apache.log4j.Logger;

public class UpdateTokenPlugin extends AbstractPlugin {

  private static final Logger logger = Logger.getLogger(UpdateTokenPlugin.class);

  public void execute(Map<String, Object> params) throws Exception {
    // Map.get returns null when there is no Cancellable entry, and the getState call below then
    // throws NullPointerException.
    ProcessExecutable executable = (ProcessExecutable) params.get("Cancellable");

    // did not finish properly; do not update the token
    if ( !(ProcessExecutable.State.EXECUTING == executable.getState()) ) {
      logger.error( "Not updating token for uploadTool, because the upload process was not finished with success: " + executable.getState());
      return;
    }

    // The URL and session id come from the plugin parameters that UploadToolNGDelegate registers
    // under these keys; both default to empty strings.
    if ( !HttpRequests.post(getPluginParameters().getString("updateTokenUrl", ""), getPluginParameters().getString("sessionId", ""), -1).isSuccess() ) {
      logger.error("Cannot update token for uploadTool");
    }
  }
}
