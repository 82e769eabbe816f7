/*
 * An immutable pair of a long position and an int index.
 */
package annotation.actions;

class PositionIndex {
	private final long position;
	private final int index;
	
	PositionIndex(long position, int index) {
		super();
		this.position = position;
		this.index = index;
	}
	
	public long getPosition() {
		return position;
	}
	
	public int getIndex() {
		return index;
	}
}
