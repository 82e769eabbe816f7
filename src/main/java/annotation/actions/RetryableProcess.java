package annotation.actions;

/**
 * A production that can be tried again after a recoverable error.
 */
public interface RetryableProcess {

    void retry();
}
