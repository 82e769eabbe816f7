package annotation.actions;

/**
 * The headers of a server's answer.
 */
public interface HeaderReader {

    /** The value of the header, or null. */
    String getHeader(String key);
}
