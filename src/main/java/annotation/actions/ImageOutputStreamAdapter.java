/*
 * Lets ImageIO writers target a plain OutputStream: each write is passed on and streamPos is
 * advanced by the bytes written, so the inherited position tracking matches the output, while
 * every read throws.
 */
package annotation.actions;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * OutputStream to ImageOutputStream adapter
 */
class ImageOutputStreamAdapter extends ImageOutputStreamImpl implements ImageOutputStream {
	OutputStream out;
	public ImageOutputStreamAdapter(OutputStream out) {
		super();
		this.out = out;
	}
	
	@Override
	public void write(final int s) throws IOException {
		out.write(s);
		// Without this increment, getStreamPosition would fall behind the bytes actually written.
		streamPos++;
	}

	@Override
	public void write(final byte[] data, final int offset, final int count) throws IOException {
		out.write(data, offset, count);
		streamPos += count;
	}

	@Override
	public int read() throws IOException {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public int read(byte[] arg0, int arg1, int arg2) throws IOException {
		throw new UnsupportedOperationException("Not supported");
	}
}
