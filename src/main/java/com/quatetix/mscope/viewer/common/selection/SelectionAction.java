package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import actions.ActionDescriptor;
import annotation.actions.ActionFactory;
import actions.ActionGroup;
import actions.ActionId;
import annotation.actions.ActionSet;
import actions.CommandFactory;
import actions.DefaultActionId;
import actions.DefaultParameterizedActionId;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ImageData;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import actions.ObservableCondition;
import actions.ParameterizedActionDescriptor;
import actions.ParameterizedActionId;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;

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

    public static final ParameterizedActionId<RelativeLocation, SelectionAction> startAction
            = new DefaultParameterizedActionId<RelativeLocation, SelectionAction>(START_SELECTION);
    public static final ParameterizedActionId<RelativeLocation, SelectionAction> updateAction
            = new DefaultParameterizedActionId<RelativeLocation, SelectionAction>(UPDATE_SELECTION);
    public static final ActionId<SelectionAction> finishAction = new DefaultActionId<SelectionAction>(FINISH_SELECTION);
    public static final ActionId<SelectionAction> selectAllAction = new DefaultActionId<SelectionAction>(SELECT_ALL);
    public static final ActionId<SelectionAction> resetAction = new DefaultActionId<SelectionAction>(RESET_SELECTION);
    public static final ActionId<SelectionAction> abortAction = new DefaultActionId<SelectionAction>(ABORT_SELECTION);

    static ActionSet<SelectionAction> createActions(final SelectionModel selection,
                                                    final ObservableCollection<ImageData> images,
                                                    final Observable2<Boolean> enabled) {
        ButtonRegistry r = new ButtonRegistry();
        final ActionCondition enabledCondition = (ActionCondition) r.register(new ObservableCondition(enabled));
        final ActionCondition runningCondition = r.register(new SelectionGuard(selection));
        return new ActionSet<SelectionAction>(r,
                new FactoryActionBinding<RelativeLocation, SelectionAction>(startAction,
                        new ActionFactory<RelativeLocation>() {
                            @Override
                            public ActionCommand createAction(final RelativeLocation location, String arguments) {
                                if (location == RelativeLocation.NONE) {
                                    return ActionCommand.NO_OP;
                                }
                                return new ActionCommand() {
                                    @Override
                                    public void execute() throws Exception {
                                        selection.start(location);
                                    }
                                };
                            }
                        }, enabledCondition),
                new FactoryActionBinding<RelativeLocation, SelectionAction>(updateAction,
                        new ActionFactory<RelativeLocation>() {
                            @Override
                            public ActionCommand createAction(final RelativeLocation location, String arguments) {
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
                new AbstractAction<SelectionAction>(finishAction, new CommandFactory() {
                    public ActionCommand create(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition, runningCondition),
                new AbstractAction<SelectionAction>(selectAllAction, new CommandFactory() {
                    public ActionCommand create(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                MediaArea mediaArea = images.get().getFullArea();
                                selection.start(mediaArea.getLocation());
                                selection.update(mediaArea.getEnd());
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition),
                new AbstractAction<SelectionAction>(resetAction, new CommandFactory() {
                    public ActionCommand create(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                selection.reset();
                            }
                        };
                    }
                }, enabledCondition),
                new AbstractAction<SelectionAction>(abortAction, new CommandFactory() {
                    public ActionCommand create(String arguments) {
                        return new ActionCommand() {
                            @Override
                            public void execute() throws Exception {
                                selection.reset();
                                selection.finish();
                            }
                        };
                    }
                }, enabledCondition)
        );
    }
    static final ActionGroup<SelectionAction> actions = new ActionSet<SelectionAction>(Disposable.NONE,
            new ParameterizedActionDescriptor<RelativeLocation>(startAction),
            new ParameterizedActionDescriptor<RelativeLocation>(updateAction),
            new ActionDescriptor<SelectionAction>(finishAction),
            new ActionDescriptor<SelectionAction>(selectAllAction),
            new ActionDescriptor<SelectionAction>(resetAction),
            new ActionDescriptor<SelectionAction>(abortAction));
}
