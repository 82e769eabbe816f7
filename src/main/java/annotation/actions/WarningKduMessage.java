package annotation.actions;

import kdu_jni.Kdu_message;

class WarningKduMessage extends Kdu_message {
    @Override
    public void Put_text(String msg) {
        KduWarnings.getLogger().warn(msg);
    }
}
