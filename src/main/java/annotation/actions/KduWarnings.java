/*
 * Message sink for the kdu_jni library that writes each piece of text it receives to its own
 * logger at warning level.
 */
package annotation.actions;

import kdu_jni.Kdu_message;

import org.apache.log4j.Logger;

public class KduWarnings extends Kdu_message {
    private static final Logger logger = Logger.getLogger(KduWarnings.class);

    static Logger getLogger() {
        return logger;
    }

    @Override
    public void Put_text(String msg) {
        KduWarnings.getLogger().warn(msg);
    }
}
