package annotation.actions;

/**
 * Identifies a media of the media set shown by its identifier.
 */
public final class MediaIdentifier {

    private final String mediaId;

    public MediaIdentifier(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
