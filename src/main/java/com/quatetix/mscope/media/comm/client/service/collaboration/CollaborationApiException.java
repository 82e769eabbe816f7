package com.quatetix.mscope.media.comm.client.service.collaboration;

/**
 * The collaboration service refused a request.
 */
public class CollaborationApiException extends Exception {

    /**
     * Why the service refused.
     */
    public enum Type {
        /** The collaboration asked for has ended, or never was. */
        COLLABORATION_NOT_FOUND,
        OTHER
    }

    private final Type type;

    public CollaborationApiException(String message, Type type, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
