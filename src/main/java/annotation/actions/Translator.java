package annotation.actions;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The upload tool's texts in the user's language, read from its resource bundles
 * ({@code dictionary} unless {@link #setup(String, String[])} names others).
 */
public final class Translator {

    private static final Logger logger = Logger.getLogger(Translator.class);

    private static Locale locale = Locale.getDefault();

    private static String[] bundleNames = {"dictionary"};

    private Translator() {
    }

    /**
     * @param lang the language's code; the machine's language when null
     */
    public static void setup(String lang, String[] bundles) {
        locale = lang != null ? new Locale(lang) : Locale.getDefault();
        bundleNames = bundles;
    }

    /**
     * @return the text of the key with the arguments put in its {0}, {1}, ... places; the key itself
     *         when no bundle has it
     */
    public static String translate(String key, Object[] arguments) {
        for (String name : bundleNames) {
            try {
                return MessageFormat.format(ResourceBundle.getBundle(name, locale).getString(key), arguments);
            } catch (MissingResourceException e) {
                // look in the next bundle
            }
        }
        logger.warn("No text for " + key);
        return key;
    }
}
