package annotation.actions;

/**
 * A condition on a source; re-evaluated whenever the source changes.
 *
 * @param <T> type of the source
 */
public abstract class SourceCondition<T extends EventSource<SlideSetObserver<T>>> extends ConditionObserver
        implements SlideSetObserver<T> {
    protected final T source;

    protected SourceCondition(T source) {
        this.source = source;
        source.addListener(this);
    }

    public void onChanged(T changed) {
        notifyChanged();
    }

    @Override
    public void destroy() {
        try {
            source.removeListener(this);
        } finally {
            super.destroy();
        }
    }
}
