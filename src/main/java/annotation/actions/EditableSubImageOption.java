package annotation.actions;

/**
 * An option of the sidebar whose owner enables and disables it.
 */
public interface EditableSubImageOption extends SubImageOption {

    void setEnabled(boolean enabled);
}
