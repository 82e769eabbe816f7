/*
 * Message sink for the kdu_jni library that logs each piece of text at fatal level and throws a
 * KduException when a message ends.
 */
package annotation.actions;

import kdu_jni.KduException;
import kdu_jni.Kdu_message;

import org.apache.log4j.Logger;

public class KduMessages extends Kdu_message {
    private static final Logger logger = Logger.getLogger(KduMessages.class);

    @Override
    public void Put_text(String msg) {
        logger.fatal(msg);
    }

    @Override
    public void Flush(boolean end_of_message) throws KduException {
        if(end_of_message) {
            throw new KduException();
        }
    }
}
