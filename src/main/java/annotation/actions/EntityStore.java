package annotation.actions;

import com.quatetix.mscope.common.Disposable;

/**
 * Keeps the entities of one kind.
 */
public interface EntityStore<I extends Entity> extends Disposable {

    /**
     * @return the id given to the entity
     */
    int add(I entity);

    Iterable<I> getAll();
}
