package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.ActionSet;
import core.ObservableDelegate;
import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import core.ElementSource;
import core.ErrorHandler;
import annotation.actions.ComponentList;
import annotation.actions.DerivedValue;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.ModelUtils;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Parameter;
import annotation.actions.SlideLoaderFactory;
import annotation.actions.SlideModelProducer;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.SubImageSelector;
import annotation.actions.SubImageSelectorModel;
import annotation.actions.TaskSink;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetViewerFactory;
import com.quatetix.mscope.viewer.context.application.impl.ui.ViewerUI;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Produces actions to manage the top-level application UI elements and connects them based
 * on the application components.
 */
public class ViewerContext implements Disposable, ComponentHost {

    /**
     * Collects the created disposable resources.
     */
    private final com.quatetix.mscope.common.ButtonRegistry disposables = new com.quatetix
            .mscope.common.ButtonRegistry();

    /**
     * Supports the 'view-port' layout and other dynamic viewer content.
     */
    private final StateModel<ViewerParameter> viewerParameters;

    /**
     * Provides the application state.
     */
    private final ViewerApplicationContext viewerModel;

    /**
     * Shows the current viewer panel.
     */
    private final ViewerUI ui;

    /**
     * Enable application state to be observed or changed by the viewer UI elements.
     */
    private final ActionSet<ViewerAction> viewerActions;

    /**
     * State of the left sidebar.
     */
    private final SubImageSelectorModel sidebarState;

    /**
     * Collects the application components.
     */
    private final List<Component2> components = new LinkedList<>();

    private final Map<String, java.awt.Component> tabComponents = new HashMap<>();

    private final Map<java.awt.Component, String> tabNames = new HashMap<>();

    private final JTabbedPane tabbedPane;


    /**
     * Constructs the application context objects.
     *
     * @param viewerSettings      viewer settings.
     * @param clientProvider      client provider.
     * @param clientGateway       client gateway.
     * @param mediaComm           media communication.
     * @param primaryScope        first task sink.
     * @param secondaryScope      second task sink.
     * @param mediaRequests       requests queued for a registered viewer component
     * @param slideModelProducers slide model producer.
     * @param eventBus            application event manager.
     */
    public ViewerContext(
            ViewerSettings viewerSettings, com.quatetix.mscope.emapiclient.provider.ConnectionProvider
            clientProvider, com.quatetix.mscope.emapiclient.provider.ClientGateway clientGateway, com.quatetix
            .mscope.commonviewer.common.mediacomm.MediaChannel mediaComm, TaskSink primaryScope,
            TaskSink secondaryScope, ObservableCollection<MediaRequest> mediaRequests,
            SlideModelProducer slideModelProducers,
            com.quatetix.mscope.commonviewer.common.event.EventManager eventBus) {

        viewerParameters = disposables.register(new StateModelImpl<>(
                ViewerParameter.parameters));
        sidebarState = disposables.register(new SubImageSelectorModel());

        sidebarState.setSelected(viewerSettings.getSidebarSelection());

        SubImageSelectorModel toolbarState = disposables.register(new
                SubImageSelectorModel());
        String toolbarValue = viewerSettings.getToolbarSelection();

        if (! StringUtils2.isEmpty(toolbarValue)) {
            toolbarState.setSelected(toolbarValue);
            toolbarState.setActive(true);
        }

        String order = viewerSettings
                .getToolbarOrder();
        String toolbarOrder = ! com.quatetix.mscope.common.media.StringUtils2.isEmpty(order) ?
                order : MessageBundle
                .getString("viewer.toolbar.order", new Object[0]);

        ui = disposables.register(createUI(
                viewerParameters, sidebarState, toolbarState, toolbarOrder));
        ui.setName(MessageBundle.getString("tab.viewer.title", new Object[0]));

        tabbedPane = viewerSettings.isTabbed() ? new JTabbedPane() : null;

        ObservableDelegate<MediaSetCatalog> catalogSource = disposables.register(new ObservableDelegate<MediaSetCatalog>(
                MediaSetCatalog.EMPTY));

        SlideLoaderFactory loaderFactory = disposables.register(new SlideLoaderFactory(catalogSource,
                new SlideModelProducer[]{slideModelProducers}));

        viewerModel = disposables.register(createModel(
                viewerSettings, ui, viewerParameters, new ViewerSidebarHandle(sidebarState, ui
                        .getSidebarView()), new ViewerSidebarHandle(
                        toolbarState, ui.getToolbarView()),
                clientProvider, mediaComm, catalogSource,
                loaderFactory, clientGateway,
                primaryScope, secondaryScope,
                com.quatetix.mscope.common.resources.space.memory.MemoryMonitor.getInstance(), eventBus, this));
        // the failures that the parts of the viewer report show in the status bar and in an error window
        disposables.register(viewerModel.registerErrorHandler(new ErrorHandler() {
            @Override
            public void handleError(String message, String details, Exception exception) {
                eventBus.error(details, message);
            }
        }));

        // add the default media-set component
        components.add(new MediaSetViewerFactory()
                .createComponent(viewerModel));

        ElementSource<Component2> componentCollection = new
                ComponentList(components);

        ViewerProvider controller = createSidebarController(
                viewerParameters, viewerModel, componentCollection,
                disposables.register(new ZoomFactorProvider(viewerParameters)),
                mediaRequests);

        viewerActions = disposables.register(
                ViewerAction.createActions(viewerParameters, sidebarState, controller,
                        viewerModel.getSelection(), componentCollection, viewerModel.getDocumentSource(),
                        viewerModel.getDispatcher(MediaSetAction.loadAction),
                        viewerModel.getEventBus(), ui.getToolbar(), ui.getStatusBar())
        );

        disposables.register(ui.bindAction("resizeTo1x2Viewports",
                viewerActions.getAction(ViewerAction.resize1x2Grid),
                disposables.register(new GridSizeValue(2, 1, viewerParameters))));
        disposables.register(ui.bindAction("resizeTo2x1Viewports",
                viewerActions.getAction(ViewerAction.resize2x1Grid),
                disposables.register(new GridSizeValue(1, 2, viewerParameters))));
        disposables.register(ui.bindAction("resizeTo2x2Viewports",
                viewerActions.getAction(ViewerAction.resize2x2Grid),
                disposables.register(new GridSizeValue(2, 2, viewerParameters))));
        disposables.register(ui.bindAction("leftSidebar",
                viewerActions.getAction(ViewerAction.leftSidebarToggle),
                disposables.register(new DerivedValue<Boolean, SubImageSelector>(sidebarState) {
                    @Override
                    public Boolean get() {
                        return sidebarState.isActive();
                    }
                })));
        disposables.register(viewerModel.registerAction(viewerActions.getDispatcher(
                ViewerAction.activeViewport)));
        disposables.register(viewerModel.registerAction(viewerActions.getDispatcher(
                ViewerAction.serializeTo)));
        disposables.register(viewerModel.registerAction(viewerActions.getDispatcher(
                ViewerAction.deserialize)));
        disposables.register(viewerModel.registerAction(viewerActions.getAction(
                ViewerAction.switchToViewerTab)));

        if (tabbedPane != null) {
            addTab("viewer", ui);
            tabbedPane.addChangeListener(new
                    TabSelectionListener(viewerParameters, tabNames));
            viewerParameters.addListener(parameterListener);
        }
    }

    @Override
    public void destroy() {
        viewerParameters.removeListener(parameterListener);
        parameterListener = null;
        for (Component2 c : components) {
            c.dispose();
        }
        components.clear();
        ModelUtils.release(viewerParameters);

        if (tabbedPane != null) {
            for (ChangeListener l : tabbedPane.getChangeListeners()) {
                tabbedPane.removeChangeListener(l);
            }
            int count = tabbedPane.getTabCount();
            for (int i = 0; i < count; i ++) {
                tabbedPane.removeTabAt(0);
            }
            tabbedPane.removeAll();
        }
        tabComponents.clear();
        tabNames.clear();

        disposables.destroy();
    }

    /**
     * @return the current viewer UI.
     */
    public JComponent getComponent() {
        return ui;
    }

    /**
     * @return the current root component.
     */
    public java.awt.Component getRootComponent() {
        return tabbedPane != null ? tabbedPane : ui;
    }

    /**
     * Adds a tab to the editor interface.
     *
     * @param name      system-specific name to identify the tab later (used to remove the tab).
     * @param component component to add to this tab.
     * @return overlay to remove the tab from the ui.
     */
    public Overlay addTab(final String name, final java.awt
            .Component component) {
        if (tabbedPane == null) {
            return Overlay.EMPTY;
        }

        tabComponents.put(name, component);
        tabNames.put(component, name);

        com.quatetix.mscope.commonviewer.common.view.SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                tabbedPane.add(component);
            }
        });

        return new Overlay() {
            @Override
            public void dispose() {
                tabComponents.remove(name);
                tabNames.remove(component);

                com.quatetix.mscope.commonviewer.common.view.SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tabbedPane.remove(component);
                    }
                });
            }
        };
    }

    /**
     * @return actions to manage the top-level application UI and application-level state
     * that it controls.
     */
    public ActionSet<ViewerAction> getActions() {
        return viewerActions;
    }

    /**
     * @return the application context of this viewer.
     */
    public ViewerApplicationContext getModel() {
        return viewerModel;
    }

    /**
     * Creates the components of the specified containers and initializes all components.
     *
     * @param componentContainers creates application components on demand.
     */
    public void initComponents(Iterable<ComponentContainer> componentContainers) {
        for (ComponentContainer cc : componentContainers) {
            try {
                Component2 c = cc.createComponent(viewerModel);
                if (c != Component2.NONE) {
                    components.add(c);
                }
            } catch (Exception error) {
                String name = cc.getName();
                viewerModel.reportError(MessageBundle.getString("viewer.startup.failure.component", new Object[]{name}),
                        name, error);
            }
        }
        viewerActions.getAction(ViewerAction.resize1x1Grid).perform("system");
        for (Component2 c : components) {
            try {
                c.reset();
            } catch (Exception error) {
                String name = c.getDisplayName();
                viewerModel.reportError(MessageBundle.getString("viewer.startup.failure.component", new Object[]{name}),
                        name, error);
            }
        }
    }

    /**
     * @return message listing the components' shutdown blocks, or
     * {@link Component2#NULL_ID} if no component blocks the shutdown.
     */
    public String getShutdownBlockMessage() {
        List<String> values = new LinkedList<>();
        for (Component2 c : components) {
            String value = c.getShutdownBlocker();
            if (! StringUtils2.isEmpty(value)) {
                values.add(value);
            }
        }
        return ! values.isEmpty() ?

                MessageBundle
                        .getString("viewer.shutdownblock",
                                CollectionUtils
                                        .join(values, "; "),

                                CollectionUtils
                                        .joinWithPrefix(values, "\n- ", "- " ) )
                : Component2.NULL_ID;
    }

    /**
     * Assembles the UI controller instance for this application.
     *
     * @param viewerParameters model of the application
     * @param sidebarState     state of the left sidebar.
     * @param toolbarState     state of the toolbar.
     * @param toolbarOrder     order of the toolbar entries.
     * @return controller of the main application UI.
     */
    protected ViewerUI
    createUI(Model<ViewerParameter> viewerParameters,
             SubImageSelector sidebarState,
             SubImageSelector toolbarState,
             String toolbarOrder
    ) {
        return new ViewerUI(viewerParameters,
                sidebarState,
                toolbarState, toolbarOrder);
    }

    /**
     * Creates the application context.
     *
     * @param viewerSettings   viewer settings.
     * @param ui               viewer UI controller.
     * @param viewerParameters model of the application
     * @param sidebar          controls the sidebar.
     * @param toolbar          controls the toolbar.
     * @param provider         client provider.
     * @param mediaComm        media communication.
     * @param catalogSource    source of the current catalog.
     * @param loaderFactory    slide loader factory.
     * @param clientGateway    client gateway.
     * @param primaryScope     first task sink.
     * @param secondaryScope   second task sink.
     * @param memoryMonitor    memory monitor.
     * @param eventBus         application event manager.
     * @param owner            the owning viewer context.
     * @return the application context.
     */
    protected ViewerApplicationContext
    createModel(ViewerSettings viewerSettings, ViewerUI ui,
                Model<ViewerParameter> viewerParameters,
                ViewerLifecycle sidebar,
                ViewerLifecycle toolbar,
                com.quatetix.mscope.emapiclient.provider.ConnectionProvider provider,
                com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel mediaComm,
                ObservableDelegate<MediaSetCatalog> catalogSource,
                SlideLoaderFactory loaderFactory, com.quatetix.mscope.emapiclient
                    .provider.ClientGateway clientGateway,
                TaskSink primaryScope, TaskSink secondaryScope,
                com.quatetix.mscope.common.resources.space.memory.MemoryMonitor memoryMonitor,
                com.quatetix.mscope.commonviewer.common.event.EventManager eventBus, ViewerContext owner) {
        return new ViewerApplicationContext(
                viewerSettings,
                ui,
                viewerParameters,
                sidebar,
                toolbar,
                provider,
                mediaComm,
                catalogSource,
                loaderFactory,
                clientGateway,
                primaryScope,
                secondaryScope,
                memoryMonitor,
                eventBus, owner);
    }

    /**
     * Creates a new provider for the given application.
     *
     * @param viewerParameters the parameter for the provider
     * @param viewerServices    the service for the provider
     * @param components the components for the provider
     * @param zoomProvider     provides the zoom of the ui
     * @param mediaRequests    requests queued for a registered viewer component
     * @return created controller
     */
    protected ViewerProvider
    createSidebarController(Model<ViewerParameter> viewerParameters,
                            annotation.actions.ViewerContext viewerServices,
                            ElementSource<Component2> components,
                            Observable2<Double> zoomProvider,
                            ObservableCollection<MediaRequest> mediaRequests
    ) {
        return new ViewerProvider(viewerParameters, viewerServices,
                components, zoomProvider, mediaRequests);
    }

    /**
     * Selects the tab of the active tab parameter.
     */
    private ModelListener<ViewerParameter> parameterListener = new ModelListenerAdapter<ViewerParameter>() {
        @Override
        protected void onModelChanged(
                Model<ViewerParameter> source, ChangeSet<ViewerParameter> changes) {
            if (changes.contains(ViewerParameter.activeTabParameter)) {
                String value = source.get(
                        ViewerParameter.activeTabParameter);
                java.awt.Component component = tabComponents.get(value);
                if (value != null && tabbedPane.getSelectedComponent() != component) {
                    tabbedPane.setSelectedComponent(component);
                }
            }
        }
    };

    /**
     * Updates the active tab parameter from the selected tab.
     */
    private static class TabSelectionListener implements ChangeListener {

        private final StateModel<ViewerParameter> viewerParameters;

        private final Map<java.awt.Component, String> tabNames;

        /**
         * @param viewerParameters the model
         * @param tabNames         names of tabs in the editor interface.
         */
        private TabSelectionListener(
                StateModel<ViewerParameter> viewerParameters,
                Map<java.awt.Component, String> tabNames) {
            this.viewerParameters = viewerParameters;
            this.tabNames = tabNames;
        }

        @Override
        public void stateChanged(final ChangeEvent event) {
            if (! (event.getSource() instanceof JTabbedPane)) {
                return;
            }

            viewerParameters.update(new StateUpdate<ViewerParameter>() {
                @Override
                public void apply(StateTransaction<ViewerParameter> data) {
                    String selectedTab = tabNames.get(((JTabbedPane) event.getSource()).getSelectedComponent());
                    if (selectedTab != null) {
                        String activeTab = (String) data.get((Parameter) ViewerParameter.activeTabParameter);
                        if (! StringUtils2.areEqual(activeTab, selectedTab)) {
                            data.set(ViewerParameter.activeTabParameter, selectedTab);
                        }
                    }
                }
            });
        }
    }

    /**
     * Detects whether the current grid size is equal to the specified
     * dimensions.
     */
    private static class GridSizeValue extends
            AbstractObservable<Boolean> implements
            ModelListener<ViewerParameter> {

        /**
         * Provides the 'view-port' layout state to detect.
         */
        private final Model<ViewerParameter> model;

        /**
         * Comparison dimensions.
         */
        private final int first, second;

        /**
         * Creates an observable object that indicates whether the grid size is
         * equal to the specified dimensions.
         *
         * @param first comparison column count.
         * @param second comparison row count.
         * @param model provides the 'view-port' grid.
         */
        private GridSizeValue(int first, int second,
                              Model<ViewerParameter> model) {
            this.model = model;
            this.first = first;
            this.second = second;

            model.addListener(this);
        }

        @Override
        public void destroy() {
            try {
                model.removeListener(this);
            } finally {
                super.destroy();
            }
        }

        @Override
        public Boolean get() {
            ViewportGrid value = model.get(
                    ViewerParameter.viewportGridParameter);
            return value.getColumns() == first && value.getRows() == second;
        }

        @Override
        public void modelChanged(Model<ViewerParameter> model,
                                            ChangeSet<ViewerParameter> changes) {
            if (changes.contains(
                    ViewerParameter.viewportGridParameter)) {
                notifyChanged();
            }
        }
    }
}
