package annotation.actions;

/**
 * Thrown by a builder when a value it needs was not given.
 */
class IncompleteDataException extends RuntimeException {

    IncompleteDataException(String message) {
        super(message);
    }
}
