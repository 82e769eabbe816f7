package annotation.actions;

/**
 * A value mapped from the value of a source; its listeners are told whenever the source changes.
 *
 * @param <T> the value
 * @param <S> the source's value
 */
public abstract class MappedObservable<T, S> extends AbstractObservable<T> {
    private final Observable2<S> source;

    private final ValueListener<S> sourceListener = new ValueListener<S>() {
        @Override
        public void valueChanged(Observable2<S> changed, S value) {
            notifyChanged();
        }
    };

    protected MappedObservable(Observable2<S> source) {
        this.source = source;
        source.addListener(sourceListener);
    }

    /** The value of the source's value. */
    protected abstract T map(S value);

    @Override
    public T get() {
        return map(source.get());
    }

    @Override
    public void destroy() {
        try {
            source.removeListener(sourceListener);
        } finally {
            super.destroy();
        }
    }
}
