package annotation.actions;

/**
 * A sidebar option that its owner enables and disables.
 */
public interface EditableSubImageOption extends SubImageOption {

    void setEnabled(boolean enabled);
}
