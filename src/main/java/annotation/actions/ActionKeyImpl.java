package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Key of an action, given by its enum constant.
 *
 * @param <E> enum of the actions
 */
public class ActionKeyImpl<E> implements ActionKey<E> {
    private final E key;

    public ActionKeyImpl(E key) {
        this.key = key;
    }

    public E getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ActionKey && key.equals(((ActionKey<?>) other).getKey());
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
