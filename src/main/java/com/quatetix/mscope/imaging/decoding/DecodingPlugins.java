package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.imaging.decoding.kakadu.KakaduLibrary;

/**
 * The decoding plugins that rest on native libraries.
 */
public final class DecodingPlugins {

    private DecodingPlugins() {
    }

    /**
     * Loads and sets up the native JPEG 2000 library (Kakadu).
     *
     * @throws DecodingPluginCreationException when it cannot be had
     */
    public static void enableNativeLibraries() throws DecodingPluginCreationException {
        if (!KakaduLibrary.isAvailable()) {
            throw new DecodingPluginCreationException("Kakadu is not available: " + KakaduLibrary.getLastError());
        }
    }
}
