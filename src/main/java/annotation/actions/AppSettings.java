package annotation.actions;

import java.util.prefs.Preferences;

/**
 * The settings the viewer keeps for the user between its runs (in the user's preferences).
 */
public final class AppSettings {

    private static final String IMAGEJ_HOME = "imagej.home";

    private static final AppSettings instance = new AppSettings(Preferences.userNodeForPackage(AppSettings.class));

    private final Preferences preferences;

    private AppSettings(Preferences preferences) {
        this.preferences = preferences;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /** Where the user's ImageJ is: the path of its {@code ij.jar}, when chosen. */
    public MaybeValue<String> getImageJHome() {
        return MaybeValue.ofNullable(preferences.get(IMAGEJ_HOME, null));
    }

    /** Keeps where the user's ImageJ is; null forgets it. */
    public void setImageJHome(String imageJHome) {
        if (imageJHome == null) {
            preferences.remove(IMAGEJ_HOME);
        } else {
            preferences.put(IMAGEJ_HOME, imageJHome);
        }
    }
}
