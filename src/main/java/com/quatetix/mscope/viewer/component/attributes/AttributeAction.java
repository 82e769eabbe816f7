package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCommandFactory;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionRegistry;
import annotation.actions.ActionSet;
import annotation.actions.Callback;
import annotation.actions.ConditionObserver;
import annotation.actions.FactoryActionBinding;
import annotation.actions.NullaryKey;
import annotation.actions.NullaryKeyImpl;
import annotation.actions.ObservableCollection;
import annotation.actions.Parameter;
import annotation.actions.StateBoundActionFactory;
import annotation.actions.StateCondition;
import annotation.actions.StateModel;
import annotation.actions.TaskSink;
import annotation.actions.ToggleActionEntry;
import annotation.actions.UnaryKey;
import annotation.actions.UnaryKeyImpl;
import annotation.actions.ValueActionEntry;
import annotation.actions.ViewContext;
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

    public static final UnaryKey<NameValuePair, AttributeAction> updateKey
            = new UnaryKeyImpl(UPDATE_ATTRIBUTE);

    public static final NullaryKey<AttributeAction> toggleOverlayKey
            = new NullaryKeyImpl(TOGGLE_ATTRIBUTE_OVERLAY);

    public static final NullaryKey<AttributeAction> selectOverlayAttributesKey
            = new NullaryKeyImpl(SELECT_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    public static final UnaryKey<Iterable<String>, AttributeAction> setOverlayAttributesKey
            = new UnaryKeyImpl(SET_ATTRIBUTE_OVERLAY_ATTRIBUTES);

    static final ActionRegistry<AttributeAction> actionRegistry
            = new ActionSet<AttributeAction>(Disposable.NONE,
    new ActionEntry[]{
        new ValueActionEntry(updateKey),
        new ToggleActionEntry(toggleOverlayKey),
        new ToggleActionEntry(selectOverlayAttributesKey),
        new ValueActionEntry(setOverlayAttributesKey)
    });

    static ActionSet<AttributeAction>
    createActions(
            final StateModel<AttributeParameter> parameters,
            final StateModel<AttributeStateParameter> stateModel,
            final AttributeRowsModel rowsModel,
            final ObservableCollection<DisplayedSlideDescription> slideDescription,
            final AttributesApi attributesApi,
            final ViewContext viewContext,
            final TaskSink taskSink,
            final WindowContext windowContext)
    {
        final ButtonRegistry buttonRegistry = new ButtonRegistry();

        final ToggleState toggleState
                = buttonRegistry.register(new ToggleState());

        final FactoryActionBinding<Iterable<String>, AttributeAction> setAttributes
                = new FactoryActionBinding<Iterable<String>, AttributeAction>(setOverlayAttributesKey,
                new StateBoundActionFactory<String, AttributeStateParameter>(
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
                    new ActionCommandFactory<AttributeAction>()
                    {
                        @Override
                        public ActionCommand create(String argument)
                        {
                            return new ActionCommand()
                            {
                                @Override
                                public void execute()
                                        throws Exception
                                {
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

    private static class
    ToggleState
            extends ConditionObserver
            implements Callback<Boolean>
    {
        private boolean flag = false;

        @Override
        protected boolean evaluate(com.quatetix.mscope.commonviewer.common.actionng.ActionKey key, String argument)
        {
            return flag;
        }

        public void setFlag(Boolean flag)
        {
            if (this.flag != flag)
            {
                this.flag = flag;
                notifyChanged();
            }
        }

        @Override
        public void reset()
        {
            setFlag(false);
        }

        @Override
        public void accept(Object iValue)
        {
            setFlag((Boolean) iValue);
        }
    }
}
