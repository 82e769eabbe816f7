package com.quatetix.mscope.viewer.component.tools;

import annotation.actions.AppSettings;
import annotation.actions.MaybeValue;
import annotation.actions.ProcessLauncher;

import com.quatetix.mscope.common.OS;

import java.io.File;
import java.io.IOException;

public final class ImageJLauncher {
    private static final String javaHome = System.getProperty("java.home");

    /**
     * Returns whatever home is stored in preferences.  This method does not in any way validate.
     *
     * @return The user-configured home, may be null if it is not yet selected.
     */
    public static File getConfiguredHome()
    {
        MaybeValue<String> configuredHome = AppSettings.getInstance().getImageJHome();
        if (configuredHome.isPresent())
        {
            return new File(configuredHome.get());
        }
        return null;
    }

    public static void setConfiguredHome(File imageJHome)
    {
        AppSettings.getInstance().setImageJHome(imageJHome.getAbsolutePath());
    }

    private static String getHomeDirectory()
    {
        return getConfiguredHome().getParent();
    }


    private static String[] getJvmOptions()
    {
        switch (OS.current())
        {
            case MAC:
                return new String[]{
                        // Mac desktop options:
                        "-Xdock:icon=" + getHomeDirectory() + File.separator + "ImageJ.icns",
                        "-Xdock:name=ImageJ",
    
                        "-Dplugins.dir=" + getPluginsDirectory()
                };
            default:
                return new String[]{
                        "-Dplugins.dir=" + getPluginsDirectory()
                };
        }
    }


    private static String getPluginsDirectory()
    {
        // plugins are taken from the plugins directory next to the ImageJ jar
        return getHomeDirectory() + File.separator + "plugins";
    }

    /**
     * Launches ImageJ
     *
     * @param imageID passed to ImageJ as its only argument
     *
     * @throws java.io.IOException          Fails to start to executable.
     * @throws InterruptedException If interrupted while running.
     */
    public static int launch(String imageID)
                    throws IOException, InterruptedException
    {
        String[] options = getJvmOptions();
        String[] args = new String[]{imageID};
        return ProcessLauncher.runJava(javaHome, getConfiguredHome().getAbsolutePath(),
                           "ij.ImageJ", options, args, false);
    }

    public static File jarFor(String imageJHome)
    {
        return new File(imageJHome, "ij.jar");
    }
}
