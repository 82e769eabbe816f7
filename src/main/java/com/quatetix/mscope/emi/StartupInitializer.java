package com.quatetix.mscope.emi;

/**
 * Prepares the server's process: it runs without a display.
 */
public class StartupInitializer {

    public StartupInitializer() {
        System.setProperty("java.awt.headless", "true");
    }
}
