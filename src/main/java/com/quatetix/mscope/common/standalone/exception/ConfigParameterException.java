package com.quatetix.mscope.common.standalone.exception;

/**
 * The configuration server refused the configuration, or it could not be had.
 */
public class ConfigParameterException extends Exception {

    public enum ErrorType {
        NO_LICENSE_LEFT, NO_REFERENCE, UNAUTHORIZED_ACCESS, UNKOWNN_ERROR
    }

    private final ErrorType errorType;

    public ConfigParameterException(ErrorType errorType) {
        super(errorType.name());
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
