/*
 * ProgressionStatus whose text form always reads NO_PROGRESSION, whatever percentage and count it
 * holds.
 */
package annotation.actions;

final class IGClosure extends ProgressionStatus {

    IGClosure(final int percentage, final int count) {
        super(percentage, count);
    }

    @Override
    public String toString() {
        return "ProgressionStatus {NO_PROGRESSION}";
    }
}
