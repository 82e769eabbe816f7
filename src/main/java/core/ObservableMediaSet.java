package core;

import annotation.actions.AbstractObservable;

/**
 * An observable list of the media of a media set, as it is shown; its listeners hear each change of the list.
 *
 * @param <T> type of the media
 */
public abstract class ObservableMediaSet<T> extends AbstractObservable<Iterable<T>> implements Iterable<T> {

    public abstract boolean contains(T item);

    /** The number of media in the list. */
    public abstract int count();

    /** The media at the position, or the default when there is none there. */
    public abstract T getOrDefault(int position, T defaultValue);
}
