package annotation.actions;

/**
 * Observer told that a source changed.
 *
 * @param <T> type of the source
 */
public interface SlideSetObserver<T> {

    void onChanged(T source);
}
