package annotation.actions;

/**
 * The parameters of a request to a media server: the media's id and name, the path and query asked for, the
 * MIME type wanted and how long to wait.
 */
public interface RequestParameters {
    String getId();

    String getName();

    String getPath();

    String getQuery();

    String getMimeType();

    /** Milliseconds to wait for the reply. */
    int getTimeout();
}
