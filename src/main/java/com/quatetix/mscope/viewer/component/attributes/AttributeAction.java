/*
 * Defines the keys of the attribute actions and builds the action set that binds them to
 * behaviour. createActions wires four entries: an overlay action, an attribute update guarded by a
 * permission condition, a command that opens the overlay attribute selection form, and a binding
 * that writes the chosen attribute names into the state model. A shared ToggleState links the
 * selection command and the form: the command raises the flag before opening the form and passes
 * the same object to it, and the flag is also that command's condition. The static actionRegistry
 * holds the same four keys without handlers.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.Callback;
import annotation.actions.ConditionObserver;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ObservableCollection;
import annotation.actions.Parameter;
import framework.ParameterActionFactory;
import annotation.actions.StateCondition;
import annotation.actions.StateModel;
import annotation.actions.TaskSink;
import core.ParamKey;
import core.ParamKeyImpl;
import annotation.actions.ImageViewContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesApi;
import com.quatetix.mscope.media.comm.client.service.attributes.AttributesConstants;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeActionOverlay;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeOverlayAttributesSelectionForm;
import com.quatetix.mscope.viewer.component.attributes.overlays.AttributeRowsModel;

public enum
AttributeAction
{
    UPDATE_ATTRIBUTE, TOGGLE_ATTRIBUTE_OVERLAY, SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES,
    SET_ATTRIBUTE_OVERLAY_ATTRIBUTES;

    /**
     * Parameterised key whose dispatches carry a NameValuePair argument.
     */
    public static final ParamKey<NameValuePair, AttributeAction> updateKey
            = new ParamKeyImpl(UPDATE_ATTRIBUTE);

    public static final ActionKey<AttributeAction> toggleOverlayKey
            = new ActionKeyImpl(TOGGLE_ATTRIBUTE_OVERLAY);

    public static final ActionKey<AttributeAction> selectOverlayAttributesKey
            = new ActionKeyImpl(SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    /**
     * Carries an Iterable of attribute names; createActions maps it onto
     * AttributeStateParameter.overlayAttributesParam of the state model.
     */
    public static final ParamKey<Iterable<String>, AttributeAction> setOverlayAttributesKey
            = new ParamKeyImpl(SET_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    /**
     * Key-only registry owned by Disposable.NONE; unlike the set returned by createActions, its
     * entries carry no handlers or conditions.
     */
    static final ActionSet<AttributeAction> actionRegistry
            = new ActionSet<AttributeAction>(Disposable.NONE,
    new ActionEntry[]{
        new ActionEntry(updateKey),
        new ActionEntry(toggleOverlayKey),
        new ActionEntry(selectOverlayAttributesKey),
        new ActionEntry(setOverlayAttributesKey)
    });

    /**
     * Builds a fresh action set on each call; the ToggleState and the setAttributes binding
     * created here belong to that one set, so two calls share no state.
     */
    static ActionSet<AttributeAction>
    createActions(
            final StateModel<AttributeParameter> parameters,
            final StateModel<AttributeStateParameter> stateModel,
            final AttributeRowsModel rowsModel,
            final ObservableCollection<DisplayedSlideDescription> slideDescription,
            final AttributesApi attributesApi,
            final ImageViewContext viewContext,
            final TaskSink taskSink,
            final WindowContext windowContext)
    {
        // Passed as the owner of the returned ActionSet, the same slot that actionRegistry fills
        // with Disposable.NONE, so the objects registered here are tracked with that set.
        final ButtonRegistry buttonRegistry = new ButtonRegistry();

        final ToggleState toggleState
                = buttonRegistry.register(new ToggleState());

        // Built before the set because the selection form needs a reference to it; it stores the
        // Iterable of names into overlayAttributesParam of stateModel and has no conditions.
        final FactoryActionBinding<Iterable<String>, AttributeAction> setAttributes
                = new FactoryActionBinding<Iterable<String>, AttributeAction>(setOverlayAttributesKey,
                new ParameterActionFactory<Iterable<String>, AttributeStateParameter>(
                AttributeStateParameter.overlayAttributesParam,
                stateModel),
                new ActionCondition[0]);

        return new ActionSet<AttributeAction>(buttonRegistry,
                new ActionEntry[]{
                    new AttributeActionOverlay(stateModel, rowsModel),
                    new FactoryActionBinding<NameValuePair, AttributeAction>(updateKey,
                    new AttributeUpdateAction(
                    parameters, slideDescription, attributesApi, viewContext, taskSink),
                    new ActionCondition[]{
                        new StateCondition<AttributeParameter>(parameters,
                        new Parameter[]{AttributeParameter.attributePermissionsParam})
                        {
                            // Re-evaluated against the parameters model: it returns true exactly
                            // when attributePermissionsParam does not contain UPDATE, so
                            // permissions that hold only other values give true.
                            @Override
                            protected boolean evaluate(
                                    ActionKey key, String argument)
                            {
                                return !model.contains(
                                        AttributeParameter.attributePermissionsParam,
                                        AttributesConstants.Permission.UPDATE);
                            }
                        }
                    }),
                    new AbstractAction<AttributeAction>(selectOverlayAttributesKey,
                    new ActionHandler()
                    {
                        @Override
                        public ActionCommand handle(String argument)
                        {
                            return new ActionCommand()
                            {
                                @Override
                                public void execute()
                                        throws Exception
                                {
                                    // The flag is raised before the form is built, so observers of
                                    // toggleState see the change first; the form receives
                                    // toggleState itself, whose accept and clear both go through
                                    // setFlag.
                                    toggleState.setFlag(true);
                                    new AttributeOverlayAttributesSelectionForm(
                                            windowContext.getFrame(), parameters, stateModel,
                                            setAttributes, toggleState);
                                }
                            };
                        }
                    },
                    new ActionCondition[]{
                        toggleState
                    }),
                    setAttributes
                });
    }

    /**
     * Boolean flag that serves as both a Callback value and an action condition: get and evaluate
     * return the same field, and every change goes through setFlag so observers are notified.
     */
    private static class
    ToggleState
            extends ConditionObserver
            implements Callback<Boolean>
    {
        private boolean flag = false;

        @Override
        public Boolean get()
        {
            return flag;
        }
        @Override
        protected boolean evaluate(com.quatetix.mscope.commonviewer.common.actionng.ActionKey key, String argument)
        {
            return flag;
        }

        public void setFlag(Boolean flag)
        {
            // Notifies only on a real change, so repeated setFlag(true) calls fire once; the
            // Boolean argument is unboxed for the comparison, so null throws NullPointerException.
            if (this.flag != flag)
            {
                this.flag = flag;
                notifyChanged();
            }
        }

        @Override
        public void clear()
        {
            // Resets to false through setFlag, so observers are notified only if the flag was
            // true.
            setFlag(false);
        }

        @Override
        public void accept(Boolean iValue)
        {
            setFlag((Boolean) iValue);
        }
    }
}
