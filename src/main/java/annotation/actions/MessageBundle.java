package annotation.actions;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The texts shown to the user, read from the resource bundle {@code messages}.
 */
public final class MessageBundle {
    private static final Logger logger = Logger.getLogger(MessageBundle.class);
    private static final ResourceBundle bundle = ResourceBundle.getBundle("messages");

    private MessageBundle() {
    }

    /**
     * @return the text of the key with the arguments put in its {0}, {1}, ... places;
     *         the key itself when the bundle lacks it
     */
    public static String getString(String key, Object... arguments) {
        String text;
        try {
            text = bundle.getString(key);
        } catch (MissingResourceException e) {
            logger.warn("No message for " + key);
            return key;
        }
        return arguments.length == 0 ? text : MessageFormat.format(text, arguments);
    }
}
