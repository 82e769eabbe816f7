package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The actions of one enum, looked up by their keys. Destroying the set releases the actions
 * and the resources it was given.
 *
 * @param <E> enum of the actions
 */
public class ActionSet<E> implements Disposable {
    private final Disposable resources;
    private final List<ActionEntry<E>> entries;

    @SafeVarargs
    public ActionSet(Disposable resources, ActionEntry<E>... entries) {
        this.resources = resources;
        this.entries = Collections.unmodifiableList(Arrays.asList(entries));
    }

    @SafeVarargs
    public ActionSet(ActionEntry<E>... entries) {
        this(Disposable.NONE, entries);
    }

    /**
     * @return the action of the key, or {@link Action#EMPTY} when the set has none
     */
    public Action getAction(ActionKey<E> key) {
        for (ActionEntry<E> entry : entries) {
            if (entry instanceof Action && entry.getKey().equals(key)) {
                return (Action) entry;
            }
        }
        return Action.EMPTY;
    }

    /**
     * @return the dispatcher of the key, or {@link ActionDispatcher#EMPTY} when the set has none
     */
    @SuppressWarnings("unchecked")
    public <T> ActionDispatcher<T> getDispatcher(ActionType<T> key) {
        for (ActionEntry<E> entry : entries) {
            if (entry instanceof ActionDispatcher && entry.getKey().equals(key)) {
                return (ActionDispatcher<T>) entry;
            }
        }
        return ActionDispatcher.EMPTY;
    }

    public void destroy() {
        for (ActionEntry<E> entry : entries) {
            if (entry instanceof Disposable) {
                ((Disposable) entry).destroy();
            }
        }
        resources.destroy();
    }
}
