/*
 * Checks that the native JPEG 2000 library is loaded and installs warning and error handlers in it
 * before use.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.KduMessages;
import annotation.actions.KduWarnings;

import kdu_jni.KakaduNativeLibraryLoader;
import kdu_jni.KduException;
import kdu_jni.Kdu_global;

public class KakaduLibrary {

    /**
     * Created on the first successful initialize call and then reused, so each call re-registers
     * the same two handler objects.
     */
    private static KduWarnings warningHandler = null;
    private static KduMessages errorHandler = null;

    public static boolean isAvailable() {
        boolean showState = false;
        // Reports true only when the native library is loaded and both handlers were installed.
        // Every call repeats the installation.
        boolean available = KakaduNativeLibraryLoader.isKakaduAvailable();
        if(available) {
            // The library has been loaded, let's initialize it
            showState = initialize();
        }
        return available && showState;
    }

    private static boolean initialize() {
        try {
            if (warningHandler == null) {
                warningHandler = new KduWarnings();
                errorHandler = new KduMessages();
            }
            Kdu_global.Kdu_customize_warnings(warningHandler);
            Kdu_global.Kdu_customize_errors(errorHandler);
            return true;
        } catch (KduException ex) {
            return false;
        }
    }

    public static String getLastError() {
        Throwable ex = KakaduNativeLibraryLoader.getLastException();
        // Returns an empty string when the loader has recorded no exception.
        return ex != null ? ex.getMessage() : "";
    }
}
