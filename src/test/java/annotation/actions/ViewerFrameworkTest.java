/*
 * Exercises the viewer framework's building blocks one rule at a time. A state model tells
 * listeners only the parameters an update changed. A mutable property tells only real changes. An
 * action is enabled while its condition does not hold and tells observers when that changes. A
 * dispatcher passes its value to an action factory, and the event manager delivers messages. A
 * button registry disposes what it holds once, latest first. Each test builds its own objects, so
 * none depends on another's state.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.event.EventManager;
import com.quatetix.mscope.commonviewer.common.event.Message;
import com.quatetix.mscope.commonviewer.common.event.ViewerEvents;

import core.ParamKey;
import core.ParamKeyImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the viewer's models, values, actions and handles rest on.
 */
class ViewerFrameworkTest {

    enum P { A, B }

    /**
     * Two typed entries, A starting at 1 and B at "x", which form the model's parameter set.
     */
    static final TypedParameter.Entry<Integer, P> a = new ParameterEntries.EntryImpl<Integer, P>(P.A, 1);
    static final TypedParameter.Entry<String, P> b = new ParameterEntries.EntryImpl<String, P>(P.B, "x");

    @Test
    void modelTellsItsListenersTheChangedParametersOnly() {
        StateModelImpl<P> model = new StateModelImpl<P>(new ParameterSetImpl<P>(a, b));
        final List<ChangeSet<P>> heard = new ArrayList<ChangeSet<P>>();
        model.addListener(new ModelListener<P>() {
            public void modelChanged(Model<P> source, ChangeSet<P> changes) {
                heard.add(changes);
            }
        });
        assertEquals(1, (int) model.get(a));
        model.update(new StateUpdate<P>() {
            public void apply(StateTransaction<P> t) {
                // Reads inside the transaction see the current value, so a becomes 2, while b is
                // set to the value it already has.
                t.set(a, t.get(a) + 1);
                t.set(b, "x");
            }
        });
        // One update gives one notification, and it lists only a because b's value did not change.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).contains(a));
        assertFalse(heard.get(0).contains(b));
        assertEquals(2, (int) model.get(a));
        model.update(new StateUpdate<P>() {
            public void apply(StateTransaction<P> t) {
                t.set(b, "x");
            }
        });
        assertEquals(1, heard.size(), "an update that changes nothing is not told");
        // After release, updates no longer reach the listener.
        ModelUtils.release(model);
        model.update(new StateUpdate<P>() {
            public void apply(StateTransaction<P> t) {
                t.set(b, "y");
            }
        });
        assertEquals(1, heard.size(), "a released model tells no one");
    }

    @Test
    void propertyTellsItsNewValueOnlyWhenItChanges() {
        MutableProperty<String> property = new MutableProperty<String>("a");
        final List<String> heard = new ArrayList<String>();
        ValueListener<String> listener = new ValueListener<String>() {
            public void valueChanged(Observable2<String> source, String value) {
                heard.add(value);
            }
        };
        property.addListener(listener);
        // Setting the current value "a" again tells nothing.
        property.set("a");
        property.set("b");
        property.removeListener(listener);
        // The removed listener does not hear "c", though the property still takes it.
        property.set("c");
        assertEquals(List.of("b"), heard);
        assertEquals("c", property.get());
    }

    /**
     * Condition that holds while on is set or whenever the source is "system". Changing it through
     * set tells observers, while writing on directly does not.
     */
    static class Flag extends ConditionObserver {
        boolean on;

        void set(boolean value) {
            on = value;
            notifyChanged();
        }

        @Override
        protected boolean evaluate(ActionKey key, String source) {
            return on || "system".equals(source);
        }
    }

    @Test
    void actionIsEnabledWhileNoneOfItsConditionsHoldsAndTellsItsObservers() {
        Flag flag = new Flag();
        final List<String> ran = new ArrayList<String>();
        final int[] told = new int[1];
        ActionKey<P> key = new ActionKeyImpl<P>(P.A);
        // The action is bound to flag as its condition; the test expects it to be enabled only
        // while that condition does not hold.
        ActionSet<P> actions = new ActionSet<P>(Disposable.NONE, new AbstractAction<P>(key, new ActionHandler() {
            public ActionCommand handle(final String source) {
                return new ActionCommand() {
                    public void execute() {
                        ran.add(source);
                    }
                };
            }
        }, flag));
        // Looked up with a new but equal key, so the action set matches keys by value.
        Action action = actions.getAction(new ActionKeyImpl<P>(P.A));
        Flag other = new Flag();
        // AllConditions is met as soon as any added condition holds, and disposing the overlay
        // returned by add takes that condition out again.
        AllConditions all = new AllConditions(flag);
        Overlay added = all.add(other);
        other.on = true;
        assertTrue(all.isMet(key, "user"), "one condition that holds turns the actions off");
        added.dispose();
        assertFalse(all.isMet(key, "user"));
        // Set directly, so no change is told; the action is now off.
        flag.on = true;
        action.addObserver(new SlideSetObserver<ActionEvent2>() {
            public void onChanged(ActionEvent2 changed) {
                told[0]++;
            }
        });
        assertFalse(action.isEnabled("user"));
        // Performing a disabled action does nothing, so "user" is not recorded yet.
        action.perform("user");
        // flag.set tells the change, which reaches the observer once.
        flag.set(false);
        assertEquals(1, told[0]);
        assertTrue(action.isEnabled("user"));
        // The source "system" always meets the condition, so the action stays off for it.
        assertFalse(action.isEnabled("system"));
        action.perform("user");
        action.perform("system");
        // Only the enabled perform by "user" ran.
        assertEquals(List.of("user"), ran);
        // An unbound key yields Action.EMPTY rather than null.
        assertEquals(Action.EMPTY, actions.getAction(new ActionKeyImpl<P>(P.B)));
        actions.destroy();
        flag.set(true);
        assertEquals(1, told[0], "a destroyed set no longer follows its conditions");
    }

    @Test
    void dispatchedValueReachesTheFactory() {
        final ParamKey<Integer, P> key = new ParamKeyImpl<Integer, P>(P.B);
        final List<Integer> got = new ArrayList<Integer>();
        // FactoryActionBinding ties the parameter key to a factory that builds a command from the
        // dispatched value and its source.
        ActionSet<P> actions = new ActionSet<P>(Disposable.NONE, new FactoryActionBinding<Integer, P>(key, new ActionFactory<Integer>() {
            public ActionCommand createAction(final Integer value, String source) {
                return new ActionCommand() {
                    public void execute() {
                        got.add(value);
                    }
                };
            }
        }));
        ActionDispatcher<Integer> dispatcher = actions.getDispatcher(key);
        // Dispatching 7 makes the factory build a command holding 7, which has run by the time
        // dispatch returns.
        dispatcher.dispatch(7, "user");
        assertEquals(List.of(7), got);
    }

    @Test
    void busDeliversMessagesToItsObservers() {
        EventManager bus = new EventManager();
        final List<Message> seen = new ArrayList<Message>();
        bus.addObserver(new SlideSetObserver<ViewerEvents>() {
            public void onChanged(ViewerEvents events) {
                seen.add(events.getMessage());
            }
        });
        // error takes a title and then a text; observers get it as an ERROR message with that
        // title.
        bus.error("savestate", "could not save");
        assertEquals(1, seen.size());
        assertEquals(Message.Type.ERROR, seen.get(0).getType());
        assertEquals("savestate", seen.get(0).getTitle());
        // The bundle fills the key's placeholder with the given argument.
        assertEquals("Error: x", MessageBundle.getString("viewer.error.generic.title", "x"));
    }

    @Test
    void releasedHandlesAreGone() {
        final MutableProperty<String> property = new MutableProperty<String>("a");
        final List<String> heard = new ArrayList<String>();
        final ValueListener<String> listener = new ValueListener<String>() {
            public void valueChanged(Observable2<String> source, String value) {
                heard.add(value);
            }
        };
        property.addListener(listener);
        ButtonRegistry registry = new ButtonRegistry();
        // A composite whose parts dispose in order: the first records "first", and the second
        // removes the listener.
        registry.register(new Overlay.Composite(new Overlay() {
            public void dispose() {
                heard.add("first");
            }
        }, new Overlay() {
            public void dispose() {
                property.removeListener(listener);
            }
        }));
        registry.register(new Disposable() {
            public void destroy() {
                heard.add("last");
            }
        });
        property.set("b");
        registry.destroy();
        property.set("c");
        // A second destroy adds nothing, so each handle is disposed once.
        registry.destroy();
        // "b" was heard before destroy and "c" was not; the later registration, "last", is
        // disposed before the earlier composite.
        assertEquals(List.of("b", "last", "first"), heard);
    }
}
