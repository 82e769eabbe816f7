package annotation.actions;

/**
 * The upload of one media file.
 */
public interface UploadTask {

    void start();

    void cancel();
}
