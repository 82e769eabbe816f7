package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Thrown when the Kakadu libraries cannot be loaded.
 */
public class KakaduUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public KakaduUnavailableException() {
        super("Kakadu libraries are not available: " + KakaduLibrary.getLastError());
    }
}
