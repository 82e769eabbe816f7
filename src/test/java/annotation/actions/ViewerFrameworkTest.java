package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the viewer's models, values, actions and handles rest on.
 */
class ViewerFrameworkTest {

    enum P { A, B }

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
                t.set(a, t.get(a) + 1);
                t.set(b, "x");
            }
        });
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
        property.set("a");
        property.set("b");
        property.removeListener(listener);
        property.set("c");
        assertEquals(List.of("b"), heard);
        assertEquals("c", property.get());
    }
}
