package actions;

/**
 * The key of an entry of a media set: the kind of media set and the identifier of the media in it.
 */
public class EntryKey {

	private final String kind;
	private final String id;

	public EntryKey(String kind, String id) {
		this.kind = kind;
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EntryKey && kind.equals(((EntryKey) o).kind) && id.equals(((EntryKey) o).id);
	}

	@Override
	public int hashCode() {
		return kind.hashCode() * 31 + id.hashCode();
	}

	@Override
	public String toString() {
		return kind + ":" + id;
	}
}
