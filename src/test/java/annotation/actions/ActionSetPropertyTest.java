/*
 * Checks that the actions a port shows keep one identity while the actions behind them change. The
 * port follows another port, and the actions set on that port can be replaced. Perform calls,
 * enablement and change notices all go to whichever set is current. Following nothing leaves the
 * shown action disabled.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The actions a context shows run the actions of the context it follows, or of those it was given.
 */
class ActionSetPropertyTest {
    private enum Key { RUN }

    /**
     * The single key both the shown action and the backing actions are looked up by.
     */
    private static final ActionKey<Key> RUN = new ActionKeyImpl<Key>(Key.RUN);

    /**
     * Each set logs its name and the caller's source when RUN is performed. In this test the
     * condition returning true goes with the action showing as disabled.
     */
    private static ActionSet<Key> actions(List<String> log, String name, ConditionObserver condition) {
        return new ActionSet<Key>(com.quatetix.mscope.common.Disposable.NONE,
                new AbstractAction<Key>(RUN, source -> () -> log.add(name + " " + source), condition));
    }

    @Test
    void shownActionsFollowTheActiveContextAndItsChanges() {
        List<String> log = new ArrayList<String>();
        // An array lets the anonymous condition read a flag the test changes later.
        boolean[] disabled = { false };
        ConditionObserver condition = new ConditionObserver() {
            @Override
            protected boolean evaluate(ActionKey key, String source) {
                return disabled[0];
            }
        };
        // Both ports come from one property, so they can follow one another.
        ActionSetProperty<Key> property = new ActionSetProperty<Key>(new ActionSet<Key>());
        ActionSetProperty.Port<Key> view = property.createPort();
        ActionSetProperty.Port<Key> application = property.createPort();
        // The shown action exists before any source is set, and it is disabled while nothing backs
        // it.
        Action shown = application.getView().getAction(RUN);
        assertFalse(shown.isEnabled("user"));
        int[] changes = { 0 };
        shown.addObserver(source -> changes[0]++);
        // Following is set up before the source, so setting the source on the followed port alone
        // must reach the shown action.
        application.follow(view);
        view.setSource(actions(log, "first", condition));
        assertTrue(changes[0] > 0);
        shown.perform("user");
        view.setSource(actions(log, "second", condition));
        // Replacing the source keeps the same shown action object, so observers attached earlier
        // stay valid.
        assertSame(shown, application.getView().getAction(RUN));
        shown.perform("user");
        assertEquals(List.of("first user", "second user"), log);
        // the condition of the action followed tells the shown action's observers
        int before = changes[0];
        disabled[0] = true;
        // A single condition change must produce exactly one notice on the shown action.
        condition.notifyChanged();
        assertEquals(before + 1, changes[0]);
        assertFalse(shown.isEnabled("user"));
        // Following nothing disables the shown action again.
        application.follow(null);
        assertFalse(shown.isEnabled("user"));
    }
}
