package annotation.actions;

/**
 * Chooses models.
 *
 * @param <T> type of the models
 */
public interface ModelFilter<T> {

    boolean accept(T model);
}
