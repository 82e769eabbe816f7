package com.quatetix.mscope.viewer.context.application.impl;

/**
 * The saved state of the application that components restore: its bytes and their format version.
 */
public final class ApplicationState {

    /** Nothing saved. */
    public static final ApplicationState EMPTY = new ApplicationState(0, new byte[0]);

    private final int version;
    private final byte[] data;

    public ApplicationState(int version, byte[] data) {
        this.version = version;
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getData() {
        return data;
    }
}
