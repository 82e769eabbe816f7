package annotation.actions;

import actions.EntryKey;

import java.net.URL;

/**
 * A request for a media: where it is loaded from, the key of its entry in a media set and its name.
 */
public class MediaRequest {

	public static final MediaRequest NONE = new MediaRequest(null, new EntryKey("", ""), "");

	private final URL url;
	private final EntryKey key;
	private final String name;

	public MediaRequest(URL url, EntryKey key, String name) {
		this.url = url;
		this.key = key;
		this.name = name;
	}

	public URL getUrl() {
		return url;
	}

	public EntryKey getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	/** Returns the identifier of the media within its kind. */
	public String getMediaId() {
		return key.getId();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaRequest && key.equals(((MediaRequest) o).key)
				&& String.valueOf(url).equals(String.valueOf(((MediaRequest) o).url));
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return name + " (" + url + ")";
	}
}
