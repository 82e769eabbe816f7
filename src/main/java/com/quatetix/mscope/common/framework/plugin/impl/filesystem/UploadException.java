package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

/**
 * An upload failed for a reason known by its code
 * (see {@code UploadExceptionType.fromCode}).
 */
public class UploadException extends Exception
{
    private final int code;

    public UploadException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
