/*
 * Defines the six selection commands and builds the action set that drives a SelectionModel. Start
 * and update take a RelativeLocation parameter; the other four take none. createActions wires each
 * key to a command that calls start, update, finish or reset on the shared model. Every action is
 * gated by a condition on the enabled observable, and update and finish are also gated by a
 * SelectionGuard that watches the model. Both conditions sit in a ButtonRegistry that is handed to
 * the returned set.
 */
package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionFactory;
import annotation.actions.ActionHandler;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ImageData;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import actions.ObservableCondition;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import core.ParamKey;
import core.ParamKeyImpl;

/**
 * Default selection actions
 */
public enum SelectionAction {
    START_SELECTION,
    UPDATE_SELECTION,
    FINISH_SELECTION,
    SELECT_ALL,
    RESET_SELECTION,
    ABORT_SELECTION;

    /**
     * Parameterised keys: the dispatched RelativeLocation becomes the argument of the matching
     * factory in createActions.
     */
    public static final ParamKey<RelativeLocation, SelectionAction> startAction
            = new ParamKeyImpl<RelativeLocation, SelectionAction>(START_SELECTION);
    public static final ParamKey<RelativeLocation, SelectionAction> updateAction
            = new ParamKeyImpl<RelativeLocation, SelectionAction>(UPDATE_SELECTION);
    /**
     * The remaining keys carry no location, and their handlers ignore the argument string.
     */
    public static final ActionKey<SelectionAction> finishAction = new ActionKeyImpl<SelectionAction>(FINISH_SELECTION);
    public static final ActionKey<SelectionAction> selectAllAction = new ActionKeyImpl<SelectionAction>(SELECT_ALL);
    public static final ActionKey<SelectionAction> resetAction = new ActionKeyImpl<SelectionAction>(RESET_SELECTION);
    public static final ActionKey<SelectionAction> abortAction = new ActionKeyImpl<SelectionAction>(ABORT_SELECTION);

    static ActionSet<SelectionAction> createActions(final SelectionModel selection,
                                                    final ObservableCollection<ImageData> images,
                                                    final Observable2<Boolean> enabled) {
        // Collects both conditions; the registry is passed to the returned ActionSet as its first
        // argument.
        ButtonRegistry r = new ButtonRegistry();
        // The enabled condition follows the caller's enabled observable and gates every one of the
        // six actions.
        final ActionCondition enabledCondition = (ActionCondition) r.register(new ObservableCondition(enabled));
        // This second condition is added only to update and finish; it evaluates the model's
        // isEmpty and re-notifies on every selection event.
        final ActionCondition runningCondition = r.register(new SelectionGuard(selection));
        return new ActionSet<SelectionAction>(r,
                new FactoryActionBinding<RelativeLocation, SelectionAction>(startAction,
                        new ActionFactory<RelativeLocation>() {
                            @Override
                            public ActionCommand createAction(final RelativeLocation location, String arguments) {
                                // NONE means there is no usable location, so NO_OP is returned
                                // instead of a command that would call start with it.
                                if (location == RelativeLocation.NONE) {
                                    return ActionCommand.NO_OP;
                                }
                                return new ActionCommand() {
                                    @Override
                                    public void execute() throws Exception {
                                        // location is captured from the factory call, so each
                                        // command starts at the point it was built for.
                                        selection.start(location);
                                    }
                                };
                            }
                        }, enabledCondition),
                new FactoryActionBinding<RelativeLocation, SelectionAction>(updateAction,
                        new ActionFactory<RelativeLocation>() {
                            @Override
                            public ActionCommand createAction(final RelativeLocation location, String arguments) {
                                // Same guard as start: a NONE location yields a command that
                                // leaves the model untouched.
                                if (location == RelativeLocation.NONE) {
                                    return ActionCommand.NO_OP;
                                }
                                return new ActionCommand() {
                                    @Override
                                    public void execute() throws Exception {
                                        selection.update(location);
                                    }
                                };
                            }
                        }, enabledCondition, runningCondition),
                new AbstractAction<SelectionAction>(finishAction, new ActionHandler() {
                    public ActionCommand handle(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition, runningCondition),
                new AbstractAction<SelectionAction>(selectAllAction, new ActionHandler() {
                    public ActionCommand handle(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                // Selects the whole image by taking the model through the normal
                                // start, update, finish sequence, from the full area's location to
                                // its end. For example, a full area at (0,0) ending at (1000,800)
                                // gives start(0,0), then update(1000,800), then finish(). The
                                // order matters because update and finish act on the selection
                                // that start began.
                                MediaArea mediaArea = images.get().getFullArea();
                                selection.start(mediaArea.getLocation());
                                selection.update(mediaArea.getEnd());
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition),
                new AbstractAction<SelectionAction>(resetAction, new ActionHandler() {
                    public ActionCommand handle(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                // Clears the selection without finishing it.
                                selection.reset();
                            }
                        };
                    }
                }, enabledCondition),
                new AbstractAction<SelectionAction>(abortAction, new ActionHandler() {
                    public ActionCommand handle(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                // Abort resets first and then finishes, so the finish step runs on
                                // a selection that has already been cleared.
                                selection.reset();
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition)
        );
    }
    /**
     * Key-only view of the same six actions: the entries carry keys without handlers or
     * conditions, and Disposable.NONE leaves nothing to release.
     */
    static final ActionSet<SelectionAction> actions = new ActionSet<SelectionAction>(Disposable.NONE,
            new ActionEntry<SelectionAction>(startAction),
            new ActionEntry<SelectionAction>(updateAction),
            new ActionEntry<SelectionAction>(finishAction),
            new ActionEntry<SelectionAction>(selectAllAction),
            new ActionEntry<SelectionAction>(resetAction),
            new ActionEntry<SelectionAction>(abortAction));
}
