package com.quatetix.mscope.common.standalone;

import java.awt.Desktop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The window of a program started on its own, outside a browser. Closing it shuts the program down.
 */
public class StandaloneWindow extends JFrame {

    private static final Logger logger = Logger.getLogger(StandaloneWindow.class);

    public StandaloneWindow() {
        setSize(1024, 768);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (StandaloneWindow.this instanceof ShutdownHandler) {
                    ((ShutdownHandler) StandaloneWindow.this).shutdown();
                }
                System.exit(0);
            }
        });
    }

    /**
     * @return the version of the running program, from its jar's manifest; null when it runs from classes
     */
    protected String getCurrentVersion() {
        return getClass().getPackage().getImplementationVersion();
    }

    /**
     * When the user chose to update, opens the page of the new version and ends the program.
     */
    protected void handleUpdateChoice(int choice, String updateUrl) {
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            Desktop.getDesktop().browse(new URI(updateUrl));
        } catch (Exception e) {
            logger.error("Cannot open " + updateUrl, e);
        }
        System.exit(0);
    }
}
