/*
 * A ProgressionStatus that passes its percentage and count to the base class but always prints as
 * INDETERMINATE.
 */
package annotation.actions;

final class IndeterminateProgressionStatus extends ProgressionStatus {

    IndeterminateProgressionStatus(final int percentage, final int count) {
        super(percentage, count);
    }

    @Override
    public String toString() {
        return "ProgressionStatus {INDETERMINATE}";
    }
}
