package annotation.actions;

/**
 * A function of the models of a collection (for example whether each is shown) whose results may change: its
 * observers are told when they do.
 *
 * @param <I> type of the models
 * @param <O> type of the result
 */
public interface ModelFunction<I, O> {

    O isVisible(I model);

    void register(SlideSetObserver<ModelFunction<I, O>> observer);

    void unregister(SlideSetObserver<ModelFunction<I, O>> observer);
}
