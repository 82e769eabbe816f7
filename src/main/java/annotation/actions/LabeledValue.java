package annotation.actions;

/**
 * A value with the label that shows it (a combo box shows the label).
 *
 * @param <L> type of the label
 * @param <V> type of the value
 */
public class LabeledValue<L, V> {

    public final L label;

    public final V value;

    public LabeledValue(L label, V value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(label);
    }
}
