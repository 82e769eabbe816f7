package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.AbstractAction;
import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import annotation.actions.MutableProperty;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A scope's actions follow the set bound in the scope it follows.
 */
class ActionCollectionBindingTest {

    private enum Key { GO }

    private static final ActionKey<Key> go = new ActionKeyImpl<Key>(Key.GO);

    @Test
    void actionsOfTheApplicationAreThoseOfTheScopeItFollows() {
        final List<String> done = new ArrayList<String>();
        ActionCollectionBinding<Key> binding = new ActionCollectionBinding<Key>(new ActionSet<Key>(new ActionEntry<Key>(go)));
        ActionCollectionBinding.Port<Key> application = binding.createPort();
        ActionCollectionBinding.Port<Key> first = binding.createPort();
        ActionCollectionBinding.Port<Key> second = binding.createPort();
        Action shown = application.getView().getAction(go);
        assertFalse(shown.isEnabled("test"));
        first.setSource(new ActionSet<Key>(Disposable.NONE, new AbstractAction<Key>(go, source -> () -> done.add("first"))));
        final MutableProperty<Boolean> open = new MutableProperty<Boolean>(false);
        second.setSource(new ActionSet<Key>(Disposable.NONE, new AbstractAction<Key>(go, source -> () -> done.add("second"),
                new ObservedCondition(open))));
        final int[] changes = { 0 };
        shown.addObserver(source -> changes[0]++);

        application.follow(first);
        assertTrue(shown.isEnabled("test"));
        shown.perform("test");
        application.follow(second);
        assertFalse(shown.isEnabled("test"));
        open.set(true);
        assertTrue(shown.isEnabled("test"));
        shown.perform("test");
        second.setSource(null);
        shown.perform("test");
        assertEquals(List.of("first", "second"), done);
        assertEquals(4, changes[0]);
    }

    /** Met while the flag is set. */
    private static class ObservedCondition extends annotation.actions.ConditionObserver {
        private final MutableProperty<Boolean> flag;

        ObservedCondition(MutableProperty<Boolean> flag) {
            this.flag = flag;
            flag.addListener((source, value) -> notifyChanged());
        }

        @Override
        protected boolean evaluate(ActionKey key, String source) {
            return flag.get();
        }
    }
}
