package annotation.actions;

/**
 * A panel option of the viewer whose owner selects and enables it.
 */
public interface EditableSubImageOption extends SubImageOption {

    void setSelected(boolean selected);

    void setEnabled(boolean enabled);
}
