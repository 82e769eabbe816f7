package annotation.actions;

/**
 * How a request waits for the server.
 */
interface RequestCallback {

    boolean hasReadTimeout();

    /** The read timeout in milliseconds. */
    int getReadTimeout();
}
