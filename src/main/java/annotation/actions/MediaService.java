package annotation.actions;

/**
 * The media files found for upload, and the actions on them.
 */
public interface MediaService {

    ActionCommand getAction(String name);

    MediaCollection getMediaCollection();
}
