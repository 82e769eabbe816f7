package core;

import annotation.actions.MessageBundle;

/**
 * What the application tells about itself: its name and version.
 */
public final class AppInfo {

	private AppInfo() {
	}

	/** The application's name and version, the version from the manifest of its jar (none when run from classes). */
	public static String getVersionText() {
		String version = AppInfo.class.getPackage().getImplementationVersion();
		return MessageBundle.getString("view.help.version", version != null ? version : "-");
	}
}
