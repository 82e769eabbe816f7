package annotation.actions;

final class IGClosure extends SlideContent {

    IGClosure(final int percentage, final int count) {
        super(percentage, count);
    }

    @Override
    public String toString() {
        return "ProgressionStatus {NO_PROGRESSION}";
    }
}
