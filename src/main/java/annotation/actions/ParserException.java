package annotation.actions;

/**
 * Downloaded data that cannot be parsed.
 */
public class ParserException extends Exception {

    public ParserException(String message) {
        super(message);
    }
}
