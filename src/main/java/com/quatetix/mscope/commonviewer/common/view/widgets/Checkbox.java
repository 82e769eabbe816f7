/*
 * Keeps a Swing checkbox in step with a boolean observable model and an action dispatcher. User
 * clicks arrive in actionPerformed and are dispatched with the current selection under the "user"
 * context. Model changes come back through stateObserver to update the selection, and action
 * events come through actionObserver to redo enabled state, tooltip and selection. destroy undoes
 * the registrations made in the constructor.
 */
package com.quatetix.mscope.commonviewer.common.view.widgets;

import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.SlideSetObserver;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A checkbox which can be bound to an {@link Observable2} and {@link ActionDispatcher}.
 */
public class Checkbox extends JCheckBox implements Disposable, ActionListener {
    private final ActionDispatcher<Boolean> action;
    private final Observable2<Boolean> stateProvider;
    /**
     * Set only while syncSelection changes the selection, so actionPerformed does not dispatch a
     * model-driven change back to the action.
     */
    private boolean isUpdating = false;

    /**
     * Creates a new checkbox which displays state obtained from an observable.
     */
    public Checkbox(ActionDispatcher<Boolean> action, Observable2<Boolean> stateProvider) {
        this.action = action;
        this.stateProvider = stateProvider;

        // The observer fields are initialised before this constructor body runs, so they are
        // non-null here even though they are declared below.
        stateProvider.addListener(stateObserver);
        action.addObserver(actionObserver);
        addActionListener(this);
        // The initial display is filled in later through SwingThreads rather than directly in the
        // constructor.
        scheduleRefresh();
    }

    @Override
    public void destroy() {
        action.removeObserver(actionObserver);
        actionObserver = null;
        stateProvider.removeListener(stateObserver);
        stateObserver = null;
        removeActionListener(this);
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                refresh();
            }});
    }

    /** Updates checkbox display to correspond with model state **/
    private void refresh() {
        setEnabled(action.isEnabled("user"));
        setToolTipText(action.getToolTipText("user"));

        syncSelection();
    }

    private void syncSelection() {
        final boolean isSelected = stateProvider.get();
        // Skips setSelected when the display already matches, for example when the model is true
        // and the box is already ticked.
        if (this.isSelected() != isSelected) {
            isUpdating = true;
            setSelected(isSelected);
            isUpdating = false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!isUpdating) {
            action.dispatch(isSelected(), "user");
        }
    }

    private ValueListener<Boolean> stateObserver = new ObserverAdapter<Boolean>() {
        @Override
        protected void onValueChanged(Observable2<Boolean> observedValue, Boolean value) {
            syncSelection();
        }
    };

    /**
     * Any action event leads to a full refresh, because enabled state and tooltip come from the
     * action rather than the model.
     */
    private SlideSetObserver<ActionEvent2> actionObserver = new ObserverAdapter<ActionEvent2>() {
        @Override
        protected void onEvent(ActionEvent2 actionEvent) {
            refresh();
        }
    };
}
