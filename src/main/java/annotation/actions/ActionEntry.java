package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * An action of an {@link ActionSet}, known by its key.
 *
 * @param <E> enum of the actions
 */
public class ActionEntry<E> {
    private final ActionKey<E> key;

    public ActionEntry(ActionKey<E> key) {
        this.key = key;
    }

    public ActionKey<E> getKey() {
        return key;
    }
}
