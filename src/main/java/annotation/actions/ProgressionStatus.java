package annotation.actions;

/**
 * How far a job has progressed: the percentage done and the count of items done.
 */
class ProgressionStatus {

    private final int percentage;
    private final int count;

    ProgressionStatus(final int percentage, final int count) {
        this.percentage = percentage;
        this.count = count;
    }
}
