package actions;

/**
 * Takes the errors of the parts of the viewer: a short message for the user, details, and the cause.
 */
public interface ErrorReporter {

	void reportError(String shortMessage, String longMessage, Exception e);
}
