/*
 * Helpers that plugins use to fetch the IngesterFile from their properties map and to decide
 * whether a file's format is handled, based on semicolon-separated SupportedFormat and
 * IgnoreFormat settings.
 */
package com.quatetix.mscope.emi.service.ingester.plugin;

import core.IngesterFile;
import core.PluginConfig;

import java.util.Map;

public class IngesterPluginUtils {

	public static IngesterFile getIngesterFile (Map properties) {
		return (IngesterFile)properties.get("IngesterFile");
	}

	/**
	 * A non-empty SupportedFormat list acts as a whitelist matched case-insensitively, so
	 * "TIF;svs" accepts "tif". Otherwise IgnoreFormat acts as a blacklist, and every format not
	 * listed there is accepted.
	 */
	public static boolean isSupported (IngesterFile file, PluginConfig config) {
		String[] supportedFormats = getConfigValues("SupportedFormat", "", config);

		// Splitting a blank setting yields one empty element, so the first element is checked as
		// well as the length.
		if (supportedFormats.length > 0 && supportedFormats[0].length() > 0) {
			for (String supportedFormat : supportedFormats) {
				if (supportedFormat.equalsIgnoreCase(file.getFormat())) {
					return true;
				}
			}

			return false;
		} else {
			String[] ignoreFormats = getConfigValues("IgnoreFormat", "", config);

			for (String ignoreFormat : ignoreFormats) {
				if (ignoreFormat.equalsIgnoreCase(file.getFormat())) {
					return false;
				}
			}

			return true;
		}
	}

	private static String[] getConfigValues (String name, String defaultValue, PluginConfig config) {
		String param = config.getString(name, defaultValue);

		String[] values;
		if (param != null) {
			values = param.split(";");
		} else {
			values = new String[0];
		}

		return values;
	}
}
