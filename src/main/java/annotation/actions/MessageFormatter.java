package annotation.actions;

/**
 * Makes the text of a message key with a parameter.
 */
public interface MessageFormatter {

    String format(String key, String parameter);
}
