/*
 * Holds the key, labels, tooltip and selected, available and enabled flags of a sub-image option,
 * and tells registered observers whenever one of the three flags changes through its setter.
 */
package annotation.actions;

public class SubImageOptionBase extends AbstractEventSource<SubImageOption> implements EditableSubImageOption {
    private String key;
    private String label;
    private String shortLabel;
    private String tooltipBase;
    private String tooltip;
    private String longLabel;
    /**
     * Starts unselected, unavailable and enabled; only the setters below change these three flags.
     */
    private boolean selected = false;
    private boolean available = false;
    private boolean enabled = true;

    /**
     * Uses the label as tooltip base and long label as well, so ("k", "Zoom") gives tooltip "Zoom"
     * and long label "Zoom".
     */
    public SubImageOptionBase(String key, String label) {
        this(key, label, label);
    }

    public SubImageOptionBase(String key, String label, String tooltipBase) {
        this(key, label, tooltipBase, tooltipBase);
    }

    public SubImageOptionBase(String key, String label, String tooltipBase, String longLabel) {
        this.key = key;
        this.label = label;
        this.shortLabel = label;
        this.tooltipBase = tooltipBase;
        this.tooltip = tooltipBase;
        this.longLabel = longLabel;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Notifies only on a real change, so setting the current value again fires no event;
     * setAvailable and setEnabled follow the same rule.
     */
    public void setSelected(boolean value) {
        if (selected != value) {
            selected = value;
            notifyChanged();
        }
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean value) {
        if (available != value) {
            available = value;
            notifyChanged();
        }
    }

    @Override
    public final String getTooltip() {
        return tooltip;
    }

    @Override
    public final String getLongLabel() {
        return longLabel;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }

    /**
     * Sends this option itself to observers, which read its new state through the getters.
     */
    protected void notifyChanged() {
        notifyObservers(this);
    }
}
