/*
 * Placeholder slide node: empty name, no parent or children, index 0, visible and enabled. It
 * compares equal to every node, and compareTo casts its argument to SlideNode.
 */
package annotation.actions;

class EmptySlideNode implements SlideNode {

	final ScanSource owner;
	EmptySlideNode(ScanSource owner) {
		this.owner = owner;
	}

	@Override
	public String getName() {
		return "";
	}

	public SlideNode getParent() {
		return null;
	}

	public SlideNode getFirstChild() {
		return null;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	public int compare(SlideNode other) {
		return 0;
	}

	public int compareTo(Object o) {
		return compare((SlideNode) o);
	}
}
