package com.quatetix.mscope.common.standalone;

import annotation.actions.DefaultConfigParameters;

import com.quatetix.mscope.common.http.HttpRequests;
import com.quatetix.mscope.common.http.HttpResult;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException.ErrorType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The parameters the configuration server gives for a session: {@code GET <configUrl>?sessionId=<id>}
 * answers {@code key=value} lines, or refuses with the name of the refusal's {@link ErrorType} as its body.
 */
public class RemoteConfigParameters extends DefaultConfigParameters {

    private static final Logger logger = Logger.getLogger(RemoteConfigParameters.class);

    private static final int TIMEOUT = 20000;

    private final String configUrl;

    private final String sessionId;

    public RemoteConfigParameters(String configUrl, String sessionId) {
        this.configUrl = configUrl;
        this.sessionId = sessionId;
    }

    /**
     * Asks the configuration server for the session's parameters.
     *
     * @throws ConfigParameterException when the server refuses them or cannot be reached
     */
    public void load() throws ConfigParameterException {
        HttpResult result = HttpRequests.get(HttpUrlBuilder.addParameter(configUrl, "sessionId", sessionId), TIMEOUT);
        String answer = new String(result.getContent());
        if (!result.isSuccess()) {
            logger.error("Configuration refused: " + result.getErrorMessage() + " " + answer);
            for (ErrorType type : ErrorType.values()) {
                if (type.name().equals(answer.trim())) {
                    throw new ConfigParameterException(type);
                }
            }
            throw new ConfigParameterException(ErrorType.UNKOWNN_ERROR);
        }
        Properties properties = new Properties();
        try {
            properties.load(new ByteArrayInputStream(result.getContent()));
        } catch (IOException e) {
            throw new ConfigParameterException(ErrorType.UNKOWNN_ERROR);
        }
        for (String key : properties.stringPropertyNames()) {
            put(key, properties.getProperty(key));
        }
    }
}
