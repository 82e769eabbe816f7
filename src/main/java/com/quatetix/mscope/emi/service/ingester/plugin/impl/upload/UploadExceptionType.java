/*
 * Names why an upload failed, found from a numeric code or from the thrown exception, with the
 * dictionary key of its text.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.upload;

import java.io.IOException;

/**
 * Why an upload failed, with the key of its text in the upload tool's dictionary.
 */
public enum UploadExceptionType {

    UNKNOWN(0, "upload.error.unknown"),
    IO_ERROR(1, "upload.error.io");

    private final int code;

    private final String key;

    UploadExceptionType(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * A code with no match, such as 5, gives UNKNOWN instead of failing.
     */
    public static UploadExceptionType fromCode(int code) {
        for (UploadExceptionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * IOException and its subclasses give IO_ERROR; anything else, null included, gives UNKNOWN.
     */
    public static UploadExceptionType fromThrowable(Throwable t) {
        return t instanceof IOException ? IO_ERROR : UNKNOWN;
    }
}
