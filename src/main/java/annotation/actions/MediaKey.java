package annotation.actions;

/**
 * The identity of a media on the media server: its id.
 */
public final class MediaKey {

	private final long id;

	public MediaKey(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaKey && ((MediaKey) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return "media " + id;
	}
}
