package core;

/**
 * Shows the user a failure of the viewer.
 */
public interface ErrorHandler {

    void handleError(String message, String details, Exception exception);
}
