package base;

import annotation.actions.SlideLoadable;

/**
 * Holds what is loaded for a slide: its models ({@link #getModels()}).
 *
 * @param <K> key of the slide
 * @param <C> what the models are used as
 * @param <S> what the loader gives out
 * @param <L> type of the models
 */
public abstract class AbstractSlideHolder<K, C, S, L> implements SlideLoadable<K, L, C, S> {

    private final K context;

    protected AbstractSlideHolder(K context) {
        this.context = context;
    }

    public K getContext() {
        return context;
    }

    public abstract L getModels();

    public Object getSlideObject() {
        return getModels();
    }
}
