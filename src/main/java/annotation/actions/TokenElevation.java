/*
 * JNA structure wrapping one native int elevation flag, freeing its memory on close.
 */
package annotation.actions;

import com.sun.jna.Structure;

import oshi.util.Util;

@Structure.FieldOrder({"elevated"})
public class TokenElevation extends Structure implements AutoCloseable {

	public int elevated;

	public TokenElevation() {
		super();
	}

	@Override
	public void close() {
		Util.freeMemory(getPointer());
	}
}
