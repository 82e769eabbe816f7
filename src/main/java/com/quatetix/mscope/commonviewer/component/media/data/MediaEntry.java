package com.quatetix.mscope.commonviewer.component.media.data;

import java.io.File;

/**
 * A media file as the media list shows it.
 */
public interface MediaEntry {

	File getFile();

	MediaStatusType getStatus();

	/**
	 * @return what went wrong, or an empty text
	 */
	String getMessage();

	/**
	 * @return how much of the file has been sent, 0 to 100
	 */
	int getProgress();
}
