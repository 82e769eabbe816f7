package actions;

/**
 * The data of a media that components show and edit (its entity parameters).
 */
public interface MediaModel {

	/** A media without data. */
	MediaModel NONE = new MediaModel() {
	};
}
