package com.quatetix.mscope.common.standalone;

/**
 * Where a standalone program gets its configuration: the configuration server's URL, the
 * session it is started for, and where a newer version can be had.
 */
public class ConfigUrlInfo {

    private final String configUrl;

    private final String sessionId;

    private final String updateUrl;

    private ConfigParameters configParameters;

    public ConfigUrlInfo(String configUrl, String sessionId, String updateUrl) {
        this.configUrl = configUrl;
        this.sessionId = sessionId;
        this.updateUrl = updateUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setConfigParameters(ConfigParameters configParameters) {
        this.configParameters = configParameters;
    }
}
