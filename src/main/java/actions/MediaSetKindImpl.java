/*
 * Holds a media set's kind and name exactly as they were given to the constructor.
 */
package actions;

public class MediaSetKindImpl implements MediaSetKind {

	private final String kind;
	private final String name;

	public MediaSetKindImpl(String kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}
}
