package annotation.actions;

/**
 * A value computed from a source; its listeners are told whenever the source changes.
 *
 * @param <T> the value
 * @param <S> the source
 */
public abstract class DerivedValue<T, S extends EventSource<SlideSetObserver<S>>> extends AbstractObservable<T> {

    private final S source;

    private final SlideSetObserver<S> sourceObserver = new SlideSetObserver<S>() {
        @Override
        public void onChanged(S changed) {
            notifyChanged();
        }
    };

    public DerivedValue(S source) {
        this.source = source;
        source.addListener(sourceObserver);
    }

    @Override
    public void destroy() {
        try {
            source.removeListener(sourceObserver);
        } finally {
            super.destroy();
        }
    }
}
