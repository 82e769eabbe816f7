package com.quatetix.mscope.viewer.context.application.impl;

import actions.MediaSetKind;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.AbstractAction;
import core.ElementSource;
import annotation.actions.ConditionObserver;
import annotation.actions.ActionKeyImpl;
import annotation.actions.DeserializeFactory;
import annotation.actions.FactoryActionBinding;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Parameter;
import annotation.actions.ParameterSetFactory;
import core.ValueFactory;
import annotation.actions.SerializeFactory;
import annotation.actions.SourceCondition;
import annotation.actions.StateCondition;
import annotation.actions.StateModel;
import annotation.actions.SubImageSelector;
import annotation.actions.TabSelectFactory;
import core.ParamKey;
import core.ParamKeyImpl;
import annotation.actions.ValueListener;
import annotation.actions.ViewportGridFactory;
import core.ViewerPanel;
import core.Selection;
import annotation.actions.WindowContext;
import annotation.actions.GridResizeFactory;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import javax.swing.JComponent;

/**
 * Viewer actions.
 */
public enum ViewerAction {
    /**
     * Toggle the visibility of the toolbar.
     */
    TOGGLE_TOOLBAR,
    /**
     * Toggle the visibility of the statusbar.
     */
    TOGGLE_STATUSBAR,
    /**
     * Resize the 'view-port' grid to the specified size.
     */
    RESIZE_VIEWPORT_GRID,
    /**
     * Resize the 'view-port' grid to only one.
     */
    RESIZE_1X1_VIEWPORT_GRID,
    /**
     * Toggle the 1x2 'view-port' grid.
     */
    TOGGLE_1X2_VIEWPORT_GRID,
    /**
     * Toggle the 2x1 'view-port' grid.
     */
    TOGGLE_2X1_VIEWPORT_GRID,
    /**
     * Toggle the 2x2 'view-port' grid.
     */
    TOGGLE_2X2_VIEWPORT_GRID,
    /**
     * Set the active 'view-port'.
     */
    SET_ACTIVE_VIEWPORT,
    /**
     * Toggle the visibility of the left sidebar.
     */
    TOGGLE_LEFT_SIDEBAR,
    /**
     * Serializes the current state.
     */
    SERIALIZE_TO,
    /**
     * Deserializes a state.
     */
    DESERIALIZE,
    /**
     * Switches to the viewer tab.
     */
    SWITCH_TO_VIEWER_TAB,
    /**
     * Switches to the specified tab.
     */
    SWITCH_TO_TAB;

    /**
     * Constant key for the statusbar toggle action.
     */
    public static final ActionKey<ViewerAction> statusBarToggle = new
            ActionKeyImpl<>(TOGGLE_STATUSBAR);

    /**
     * Constant key for the toolbar toggle action.
     */
    public static final ActionKey<ViewerAction> toolbarToggle = new
            ActionKeyImpl<>(TOGGLE_TOOLBAR);

    /**
     * Typed key for the 'view-port' grid resize action.
     */
    public static final ParamKey<com.quatetix.mscope.common.media.AnchorPosition, ViewerAction> viewportGridResize = new
            ParamKeyImpl<>(RESIZE_VIEWPORT_GRID);

    /**
     * Constant key for the single 'view-port' grid resize action.
     */
    public static final ActionKey<ViewerAction> resize1x1Grid = new
            ActionKeyImpl<>(RESIZE_1X1_VIEWPORT_GRID);
    /**
     * Constant key for the 1x2 'view-port' grid toggle action.
     */
    public static final ActionKey<ViewerAction> resize1x2Grid = new
            ActionKeyImpl<>(TOGGLE_1X2_VIEWPORT_GRID);
    /**
     * Constant key for the 2x1 'view-port' grid toggle action.
     */
    public static final ActionKey<ViewerAction> resize2x1Grid = new
            ActionKeyImpl<>(TOGGLE_2X1_VIEWPORT_GRID);
    /**
     * Constant key for the 2x2 'view-port' grid toggle action.
     */
    public static final ActionKey<ViewerAction> resize2x2Grid = new
            ActionKeyImpl<>(TOGGLE_2X2_VIEWPORT_GRID);

    /**
     * Typed key for the active 'view-port' update action.
     */
    public static final ParamKey<WindowContext, ViewerAction> activeViewport = new
            ParamKeyImpl<>(SET_ACTIVE_VIEWPORT);

    /**
     * Constant key for the left sidebar toggle action.
     */
    public static final ActionKey<ViewerAction> leftSidebarToggle = new
            ActionKeyImpl<>(TOGGLE_LEFT_SIDEBAR);

    /**
     * Typed key for the serialize action.
     */
    public static final ParamKey<com.quatetix.mscope.common.ResultCallback<ViewerState>, ViewerAction> serializeTo = new
            ParamKeyImpl<>(SERIALIZE_TO);
    /**
     * Typed key for the deserialize action.
     */
    public static final ParamKey<ViewerState, ViewerAction> deserialize = new ParamKeyImpl<>(DESERIALIZE);

    /**
     * Switches to the viewer tab.
     */
    public static final ActionKey<ViewerAction> switchToViewerTab = new
            ActionKeyImpl<>(SWITCH_TO_VIEWER_TAB);

    /**
     * Switches to a specific tab.
     */
    public static final ParamKey<String, ViewerAction> switchToTab = new
            ParamKeyImpl<>(SWITCH_TO_TAB);

    /**
     * Creates the actions of the '{@link ViewerAction}'s bound to the current 'view-port'
     * layout.
     *
     * @param model       current 'view-port' layout.
     * @param ui          sidebar controller.
     * @param vpLayout    provides 'view-port' layout values
     * @param selection   provides the current selection.
     * @param components  current application components
     * @param catalog     provides the current application {@link MediaSetCatalog}.
     * @param dispatcher  action dispatcher used by the deserialize action.
     * @param eventBus    event bus used by the deserialize action.
     * @param toolbar     application toolbar.
     * @param statusBar   application status bar.
     * @return actions instance bound to the current 'view-port' layout.
     */
    public static ActionSet<ViewerAction> createActions(final StateModel<ViewerParameter> model, final SubImageSelector ui,
                                                        final ValueFactory<ViewerPanel> vpLayout, final Selection selection,
                                                        final ElementSource<com.quatetix.mscope.viewer.component.Component2>
                                                                components, Observable2<MediaSetCatalog>
                                                                catalog, final com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher<MediaSetKind>
                                                                dispatcher, com.quatetix.mscope.commonviewer.common.event.EventBus eventBus,
                                                        final JComponent toolbar, final JComponent statusBar) {

        com.quatetix.mscope.common.ButtonRegistry disposables = new com.quatetix.mscope.common.ButtonRegistry();

        ActionCondition sidebarCollapsed = disposables.register(new SidebarCollapsedCondition(catalog));

        FactoryActionBinding gridResizeBinding = new FactoryActionBinding(
                viewportGridResize, new ViewportGridFactory(model, vpLayout), new ActionCondition[0]);

        ActionSet<ViewerAction> actions = new ActionSet<>(
                disposables,
                new ActionEntry[]{
                gridResizeBinding,
                new AbstractAction(resize1x1Grid,
                        new GridResizeFactory(1, 1, model, vpLayout),
                        new ActionCondition[]{disposables.register(new GridSizeCondition(1, 1, model))}),
                new AbstractAction(resize1x2Grid,
                        new GridResizeFactory(1, 2, model, vpLayout), new ActionCondition[0]),
                new AbstractAction(resize2x1Grid,
                        new GridResizeFactory(2, 1, model, vpLayout), new ActionCondition[0]),
                new AbstractAction(resize2x2Grid,
                        new GridResizeFactory(2, 2, model, vpLayout), new ActionCondition[0]),
                new com.quatetix.mscope.commonviewer.common.view.ToggleAction<>(
                        toolbarToggle, new com.quatetix.mscope.commonviewer.common.view.Visibility.ComponentVisibility(toolbar)),
                new com.quatetix.mscope.commonviewer.common.view.ToggleAction<>(
                        statusBarToggle, new com.quatetix.mscope.commonviewer.common.view.Visibility.ComponentVisibility(
                        statusBar)),
                new com.quatetix.mscope.commonviewer.common.view.ToggleAction<>(
                        leftSidebarToggle, ui, disposables.register(new
                        SourceCondition<SubImageSelector>(ui) {
                            @Override
                            public boolean evaluate(ActionKey key, String source) {
                                return ! ui
                                        .hasAvailableOptions();
                            }
                        })),
                new FactoryActionBinding(activeViewport, new
                        ParameterSetFactory<>(ViewerParameter.activeViewportParameter, model), new ActionCondition[0]),
                new FactoryActionBinding(serializeTo,
                        new SerializeFactory(
                                catalog, selection, components),
                        new ActionCondition[]{sidebarCollapsed}),
                new FactoryActionBinding(deserialize,
                        new DeserializeFactory(
                                catalog, selection, components, dispatcher,
                                gridResizeBinding, eventBus), new ActionCondition[0]),
                new AbstractAction(switchToViewerTab,
                        new TabSelectFactory(
                                ViewerParameter.activeTabParameter,
                                "viewer", model), new ActionCondition[0]),
                new FactoryActionBinding(switchToTab,
                        new ParameterSetFactory<>(ViewerParameter.activeTabParameter, model), new ActionCondition[0])});
        return actions;
    }

    /**
     * Holds while the 'view-port' grid has the given size.
     */
    static class GridSizeCondition extends StateCondition<ViewerParameter> {

        private final int first, second;

        /**
         * Constructs a condition object.
         *
         * @param first  expected row count of the 'view-port' grid.
         * @param second expected column count of the 'view-port' grid.
         * @param model  provides the current 'view-port' grid value.
         */
        GridSizeCondition(int first, int second, Model<ViewerParameter> model) {
            super(model, new Parameter[]{ViewerParameter.viewportGridParameter});
            this.second = second;
            this.first = first;
        }

        @Override
        public boolean evaluate(ActionKey key, String source) {
            ViewportGrid value = (ViewportGrid) model.get(ViewerParameter.viewportGridParameter);
            return value.getColumns() == second && value.getRows() == first;
        }
    }

    /**
     * Holds while the current {@link MediaSetCatalog} is empty (there is no media set whose state could be saved).
     */
    static class SidebarCollapsedCondition extends ConditionObserver
            implements ValueListener<MediaSetCatalog> {

        private volatile boolean visible;
        private final Observable2<MediaSetCatalog> catalog;

        /**
         * Constructs a condition object that follows the given catalog.
         *
         * @param catalog provides the current application {@link MediaSetCatalog}.
         */
        SidebarCollapsedCondition(Observable2<MediaSetCatalog> catalog) {
            this.catalog = catalog;
            catalog.addListener(this);
            valueChanged(catalog, catalog.get());
        }

        @Override
        public void destroy() {
            try {
                catalog.removeListener(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        protected boolean evaluate(ActionKey key, String source) {
            return !visible;
        }

        @Override
        public void valueChanged(Observable2<MediaSetCatalog> source,
                                            MediaSetCatalog value) {
            boolean newState = !catalog.get().isEmpty();
            if (visible != newState) {
                visible = newState;
                notifyChanged();
            }
        }
    }
}
