package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.MessageBundle;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

// Checks that ImageJ is configured and installed
public class ImageJSetup {
    public static String dialogTitle =
            MessageBundle.getString("imagej.dialog.title");
    public static String locationTitle =
            MessageBundle.getString("imagej.dialog.title.location");
    public static String configuredMessage =
            MessageBundle.getString("imagej.dialog.message.configuration_complete");
    public static String installedMessage =
            MessageBundle.getString("imagej.dialog.message.is_installed");
    public static String cantContinueMessage =
            MessageBundle.getString("imagej.dialog.message.cant_continue_without_imagej");

    /**
     * Checks that ImageJ is configured. While the configured location does not exist, it asks the user
     * where ImageJ is; a newly chosen location is stored in preferences.
     * @param imageJLaunchable parent component of the dialogs
     * @return true if ImageJ is configured, false if the user gave up
     */
    public static boolean ensureImageJ(JComponent imageJLaunchable)
    {
        File preferredConfiguration = ImageJLauncher.getConfiguredHome();
        File currentSelection = preferredConfiguration;
        while (!fileExists(currentSelection))
        {
            // currentSelection doesn't exist. Show what to do about that and choose a new location.
            if (currentSelection == null)
            {
                // there's nothing in preferences yet.
                if (!confirmInstall(imageJLaunchable))
                {
                    showCannotContinue(imageJLaunchable);
                    return false;
                }
            }
            else if (!currentSelection.exists())
            {
                // something is in preferences but is no longer correct
                if (!confirmBadPath(imageJLaunchable, currentSelection))
                {
                    showCannotContinue(imageJLaunchable);
                    return false;
                }
            }

            // Choose a new location
            String pluginPath = chooseImageJLocation(imageJLaunchable);
            if (pluginPath == null)
            {
                return false;
            }
            currentSelection = ImageJLauncher.jarFor(pluginPath);
        }

        // currentSelection exists here; the loop only ends that way or returns false.
        if (pathChanged(preferredConfiguration, currentSelection))
        {
            ImageJLauncher.setConfiguredHome(currentSelection);
            showConfigured(imageJLaunchable);
        }
        return true;
    }

    private static void showCannotContinue(JComponent imageJLaunchable)
    {
        JOptionPane.showMessageDialog(imageJLaunchable, cantContinueMessage, dialogTitle, JOptionPane.WARNING_MESSAGE);
    }

    private static void showConfigured(JComponent imageJLaunchable)
    {
        JOptionPane.showMessageDialog(imageJLaunchable, configuredMessage, dialogTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    private static boolean confirmInstall(JComponent imageJLaunchable)
    {
        return JOptionPane.showConfirmDialog(imageJLaunchable, installedMessage, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    private static boolean confirmBadPath(JComponent imageJLaunchable, File configuredPath)
    {
        return JOptionPane.showConfirmDialog(imageJLaunchable,
                                             MessageBundle.getString("imagej.dialog.message.bad_path", configuredPath.getParent(), "ij.jar"),
                                             dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) ==
                JOptionPane.YES_OPTION;
    }

    private static String chooseImageJLocation(JComponent imageJLaunchable)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(locationTitle);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fileChooser.showOpenDialog(imageJLaunchable) == JFileChooser.APPROVE_OPTION)
        {
            return fileChooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }

    private static boolean fileExists(File file)
    {
        if (file == null)
        {
            return false;
        }
        return file.exists();
    }

    private static boolean pathChanged(File oldPath, File newPath)
    {
        if (oldPath == null)
        {
            return true;
        }
        return !newPath.getAbsolutePath().equals(oldPath.getAbsolutePath());
    }
}
