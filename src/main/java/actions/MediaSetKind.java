package actions;

/**
 * Which media set to load from the media server: its kind and its name.
 */
public interface MediaSetKind {

	/** A media set of one media, given to the viewer directly. */
	MediaSetKind SINGLE = new MediaSetKindImpl("single", "");

	String getKind();

	String getName();
}
