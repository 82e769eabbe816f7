package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source that is opened before use (if not open yet) and closed when done with.
 */
public interface Openable extends Closeable {

	void ensureOpen() throws IOException, MScopeException;

	boolean isOpen();
}
