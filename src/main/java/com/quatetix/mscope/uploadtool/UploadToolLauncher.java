package com.quatetix.mscope.uploadtool;

import com.quatetix.mscope.common.standalone.ConfigUrlInfo;

/**
 * Starts the standalone upload tool: {@code UploadToolLauncher <config URL> <session id> <update URL>}.
 */
public class UploadToolLauncher {

	public static void main(String[] args) {
		new StandaloneUploadToolNG(new ConfigUrlInfo(args[0], args[1], args[2])).setVisible(true);
	}
}
