/*
 * Holds one media file's upload state (status, message and percent done) and reports each change
 * to a single listener as a CHANGED event. The setters and update store the field first and then
 * call save, so the listener already reads the new value when it is told.
 */
package com.quatetix.mscope.commonviewer.component.media.data;

import annotation.actions.IngestSource;
import annotation.actions.ModelChangeListener;

import com.quatetix.mscope.common.framework.plugin.impl.filesystem.UploadCallback;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.io.File;

/**
 * A media file found for upload: its status, its upload's progress and message. Each change is
 * told to its listener.
 */
public class MediaItem implements MediaEntry, IngestSource, UploadCallback {

	private final File file;
	private final ModelChangeListener listener;
	/**
	 * Volatile, so a read from any thread sees the latest write; a new item starts PENDING with an
	 * empty message and zero progress.
	 */
	private volatile MediaStatusType status = MediaStatusType.PENDING;
	private volatile String message = "";
	private volatile int progress;

	public MediaItem(File file, ModelChangeListener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public MediaStatusType getStatus() {
		return status;
	}

	public void setStatus(MediaStatusType status) {
		this.status = status;
		save();
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		save();
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public void update(int percent, long bytes) {
		// Only the percent is kept; the byte count is dropped.
		progress = percent;
		save();
	}

	/**
	 * Tells the listener that the item changed.
	 */
	public void save() {
		listener.modelChanged(new ModelChangeEvent(this, NewModelChangeEventType.CHANGED));
	}
}
