/*
 * Builds a state model with one boolean OPEN entry, an action whose command flips that entry in a
 * model update, and a ToggleWindow over both. It asks for the window twice and checks that the
 * window's listener hears a single true. An empty task run on the Swing thread lets queued work
 * finish before the assertions.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.ActionKeyImpl;
import annotation.actions.Observable2;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSetImpl;
import annotation.actions.StateModelImpl;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.TypedParameter;
import annotation.actions.ValueListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A window toggle shows its parameter and changes it through its action, as the viewer's tool windows do.
 */
class ToggleWindowTest {

    enum P { OPEN }

    /**
     * The default is false, so the window starts closed.
     */
    static final TypedParameter.Entry<Boolean, P> open = new ParameterEntries.EntryImpl<Boolean, P>(P.OPEN, false);

    @Test
    void toggleFollowsItsParameterAndSetsItThroughItsAction() throws Exception {
        final StateModelImpl<P> model = new StateModelImpl<P>(new ParameterSetImpl<P>(open));
        AbstractAction<P> toggle = new AbstractAction<P>(new ActionKeyImpl<P>(P.OPEN), new ActionHandler() {
            public ActionCommand handle(String source) {
                return new ActionCommand() {
                    public void execute() {
                        model.update(new StateUpdate<P>() {
                            public void apply(StateTransaction<P> t) {
                                // Reading and writing happen in the same transaction, so the flip
                                // starts from the current value.
                                t.set(open, !t.get(open));
                            }
                        });
                    }
                };
            }
        });
        ToggleWindow<P> window = new ToggleWindow<P>("Magnifier", open, model, toggle);
        final List<Boolean> shown = new ArrayList<Boolean>();
        window.addListener(new ValueListener<Boolean>() {
            public void valueChanged(Observable2<Boolean> source, Boolean value) {
                shown.add(value);
            }
        });
        window.setWindowVisible(true);
        // This asks again for the state the window already has; the single true below shows it
        // neither flips back nor notifies twice.
        window.setWindowVisible(true);
        // invokeAndWait returns only after the events queued earlier on the event dispatch thread
        // have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(window.isWindowVisible());
        assertEquals(List.of(true), shown);
        window.destroy();
    }
}
