package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.HttpEntityWrapper;

/**
 * Provides a callback that receives the percentage of how much of the
 * entity has been written as it is being written. This provides a way
 * to indicate upload progress to a user.
 */
class ProgressEntity extends HttpEntityWrapper
{
	public ProgressEntity(HttpEntity entity, ProgressListener progressListener)
	{
		super(entity);
		listener = progressListener;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException
	{
		super.writeTo(outputStream instanceof ProgressOutputStream ? outputStream :
			new ProgressOutputStream(outputStream, listener, getContentLength()));
	}

	private final ProgressListener listener;

	/**
	 * A callback interface that receives the percentage of how much of the
	 * entity has been written as it is being written.
	 */
	public interface ProgressListener
	{
		void onProgress(float percent);
	}

	/**
	 * Reports the progress of how much has been written to the
	 * ProgressListener in percentage terms.
	 */
	static class ProgressOutputStream extends FilterOutputStream
	{
		private final ProgressListener listener;

		ProgressOutputStream(OutputStream stream,
			ProgressListener progressListener, long totalBytes)
		{
			super(stream);
			listener = progressListener;
			bytesWritten = 0;
			totalLength = totalBytes;
		}

		@Override
		public void write(byte[] bytes, int offset, int length) throws IOException
		{
			out.write(bytes, offset, length);
			bytesWritten += length;
			listener.onProgress(percentComplete());
		}

		@Override
		public void write(int b) throws IOException
		{
			out.write(b);
			bytesWritten++;
			listener.onProgress(percentComplete());
		}
		private long bytesWritten;
		private long totalLength;

		private float percentComplete()
		{
			return ((float)bytesWritten / totalLength) * 100;
		}
	}
}
