package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.ConfigParameters;

/**
 * Tells whether the configuration names another version than the running one.
 */
class VersionChecker {

	private final ConfigParameters params;
	private final String currentVersion;

	VersionChecker(ConfigParameters params, String currentVersion) {
		this.params = params;
		this.currentVersion = currentVersion;
	}

	boolean isUpdateAvailable() {
		String version = params.getParameter("version", false);
		return version != null && currentVersion != null && !version.equals(currentVersion);
	}
}
