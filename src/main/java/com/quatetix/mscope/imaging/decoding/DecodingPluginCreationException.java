package com.quatetix.mscope.imaging.decoding;

/**
 * A decoding plugin could not be made ready.
 */
public class DecodingPluginCreationException extends Exception {

    public DecodingPluginCreationException(String message) {
        super(message);
    }
}
