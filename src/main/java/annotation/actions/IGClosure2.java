/*
 * ProgressionStatus whose text form always reads INDETERMINATE, whatever percentage and count it
 * holds.
 */
package annotation.actions;

final class IGClosure2 extends ProgressionStatus {

    IGClosure2(final int percentage, final int count) {
        super(percentage, count);
    }

    @Override
    public String toString() {
        return "ProgressionStatus {INDETERMINATE}";
    }
}
