/*
 * A ProgressionStatus that passes its percentage and count to the base class but always prints as
 * NO_PROGRESSION.
 */
package annotation.actions;

final class NoProgressionStatus extends ProgressionStatus {

    NoProgressionStatus(final int percentage, final int count) {
        super(percentage, count);
    }

    @Override
    public String toString() {
        return "ProgressionStatus {NO_PROGRESSION}";
    }
}
