/*
 * Builds one viewer and manages its life. The constructor records itself as the static instance,
 * makes worker, decoder and renderer thread pools, and wires their executors into a production
 * provider, a client gateway and a ViewerContext. It then initializes the components that
 * getComponents lists and registers two application pages. show puts the context's root component
 * in a 1024 by 768 window whose close button goes through close, which may refuse while a
 * component blocks shutdown and otherwise tears everything down. main parses the arguments, sets
 * the locale, and builds and shows the viewer on the Swing thread.
 */
package com.quatetix.mscope.viewer;

import annotation.actions.HttpModelProducer;
import annotation.actions.MediaRequest;
import annotation.actions.MessageBundle;
import annotation.actions.MediaSetFilterComponent;
import annotation.actions.NoopExecutor;
import annotation.actions.CollaborationComponent;
import annotation.actions.AuditingComponent;
import annotation.actions.StatusComponent;
import annotation.actions.ThreadExecutor;
import annotation.actions.ValueWrapper;
import annotation.actions.ViewerSettings;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.event.EventManager;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.emapiclient.ehp.client.EhpProductionTarget;
import com.quatetix.mscope.emapiclient.provider.ClientGateway;
import com.quatetix.mscope.emapiclient.provider.ConnectionProvider;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.annotations.AnnotationComponent;
import com.quatetix.mscope.viewer.component.attributes.AttributesComponent;
import com.quatetix.mscope.viewer.component.colour.ColourComponent;
import com.quatetix.mscope.viewer.component.export.ExportComponent;
import com.quatetix.mscope.viewer.component.help.HelpComponent;
import com.quatetix.mscope.viewer.component.magnifier.MagnifierComponent;
import com.quatetix.mscope.viewer.component.imageselection.ImageSelectionComponent;
import com.quatetix.mscope.viewer.component.measurement.MeasurementComponent;
import com.quatetix.mscope.viewer.component.navigation.NavigationComponent;
import com.quatetix.mscope.viewer.component.pageselection.PageSelectionComponent;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackComponent;
import com.quatetix.mscope.viewer.component.savestate.SaveStateComponent;
import com.quatetix.mscope.viewer.component.sendlogs.SendLogsComponent;
import com.quatetix.mscope.viewer.component.subimages.SubImagesComponent;
import com.quatetix.mscope.viewer.context.application.impl.ApplicationController;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.component.thumbnailmap.ThumbnailMapComponent;
import com.quatetix.mscope.viewer.component.tools.ToolsComponent;
import com.quatetix.mscope.viewer.component.tracemask.TraceMaskComponent;
import com.quatetix.mscope.viewer.context.application.impl.ViewerContext;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageProductionErrorHandler;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The viewer: it shows the media of the media URL it is started with (or the media set of the media set server),
 * with the application's components, in a window. Closing the window asks the components whether they let the
 * viewer go, then disposes everything.
 *
 * <pre>java com.quatetix.mscope.viewer.ViewerApplication &lt;media URL&gt; [MediaSetAPIURL=..] [annotationApiUrl=..]
 *     [attributesApiUrl=..] [viewerStateApiUrl=..] [userName=..] [lang=..]</pre>
 */
public class ViewerApplication {

    private static final Logger logger = Logger.getLogger(ViewerApplication.class);

    /**
     * Holds the most recently constructed viewer; it is set first in the constructor, before the
     * components exist, and close leaves it as it is.
     */
    private static volatile ViewerApplication instance;

    /**
     * Four worker threads and two decoder threads; the renderer pool uses the constructor without
     * a count.
     */
    private final ThreadExecutor workers = new ThreadExecutor(4, "worker");
    private final ThreadExecutor decoders = new ThreadExecutor(2, "decoder");
    private final ThreadExecutor renderers = new ThreadExecutor("renderer");
    /**
     * Shared by the image production error handler and the context; it is destroyed last in close.
     */
    private final EventManager eventManager = new EventManager();
    /**
     * Null where SwingThreads reports Swing disabled; close checks for that.
     */
    private final JFrame frame;
    private final ViewerContext viewer;
    /**
     * Disposes both registered pages at once on close.
     */
    private final Overlay pages;

    /**
     * Builds the viewer of the settings, in a new window where there is a display.
     */
    public ViewerApplication(ViewerSettings settings) {
        instance = this;
        // The worker and decoder executors serve the production target, the context and the model
        // producer alike; only the renderer executor goes to the production provider.
        NoopExecutor primary = workers.createExecutor();
        NoopExecutor secondary = decoders.createExecutor();
        final NoopExecutor renderSink = renderers.createExecutor();
        ProductionProvider production = new ProductionProvider() {
            @Override
            public NoopExecutor getExecutor() {
                return renderSink;
            }

            @Override
            public int getTimeout() {
                // Every production through this provider gets 20000 as its timeout.
                return 20000;
            }
        };
        MediaRequest request = settings.getRequest();
        // The title takes the requested media's name.
        frame = SwingThreads.isSwingEnabled() ? new JFrame(MessageBundle.getString("viewer.window.title", request.getName())) : null;
        viewer = new ViewerContext(settings, ConnectionProvider.EMPTY,
                new ClientGateway(production, new EhpProductionTarget(primary, secondary)), MediaChannel.HTTP,
                primary, secondary, new ValueWrapper<MediaRequest>(request),
                new HttpModelProducer(primary, new ImageProductionErrorHandler(eventManager), production, "display"),
                eventManager);
        // This call happens during construction, so an overriding subclass's getComponents runs
        // before that subclass's own fields are initialized.
        viewer.initComponents(getComponents());
        // the pages of the application: the viewer, and the gallery of its media set as the welcome page
        final ActionDispatcher<String> tabs = viewer.getActions().getDispatcher(ViewerAction.switchToTab);
        pages = new Overlay.Composite(ApplicationController.getInstance().addPage("ViewerPage", () -> tabs.dispatch("viewer", "system")),
                ApplicationController.getInstance().addPage("WelcomePage", () -> tabs.dispatch("gallery", "system")));
    }

    /** Shows the viewer's window. */
    public void show() {
        // The window stays open on its close button until close agrees.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // close may return false, which leaves the window open.
                close();
            }
        });
        // The root component is added only here, so callers that never call show can embed the
        // context's panel elsewhere.
        frame.getContentPane().add(viewer.getRootComponent());
        frame.setSize(1024, 768);
        frame.setVisible(true);
    }

    /** The components of the viewer. */
    protected List<ComponentContainer> getComponents() {
        // The list order is the order passed to initComponents.
        return Arrays.<ComponentContainer>asList(new StatusComponent(), new NavigationComponent(), new HelpComponent(),
                new ColourComponent(), new AttributesComponent(),
                new SendLogsComponent(SendLogsComponent.Software.VIEWER), new SaveStateComponent(),
                new MediaStackComponent(), new ExportComponent(),
                new MeasurementComponent(), new AnnotationComponent(), new CollaborationComponent.Container(),
                new PageSelectionComponent(), new SubImagesComponent(), new MediaSetFilterComponent(), new ToolsComponent(),
                new ThumbnailMapComponent(), new TraceMaskComponent(), new MagnifierComponent(), new ImageSelectionComponent(),
                new AuditingComponent());
    }

    public static ViewerApplication getInstance() {
        return instance;
    }

    /** The window of the viewer. */
    public Container getMainWindow() {
        return frame;
    }

    /** The panel that holds the whole viewer (toolbar, viewports, sidebar and status bar). */
    public JComponent getMainPanel() {
        // Casts the context's root component, the same one show puts in the window.
        return (JComponent) viewer.getRootComponent();
    }

    /** The viewer's application context. */
    public ViewerContext getViewer() {
        return viewer;
    }

    /**
     * Closes the viewer unless a component blocks it and the user keeps it open.
     *
     * @return whether the viewer was closed
     */
    public boolean close() {
        // A null message means no component blocks shutdown.
        String block = viewer.getShutdownBlockMessage();
        // With a block message and no window, close refuses without asking; with a window, only OK
        // lets it go on, and Cancel or dismissing the dialog returns false.
        if (block != null && (frame == null || JOptionPane.showConfirmDialog(frame, block, frame.getTitle(),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)) {
            return false;
        }
        // Pages, context and window go first; the thread pools whose executors they used are
        // destroyed after them, then the event manager.
        pages.dispose();
        viewer.destroy();
        if (frame != null) {
            frame.dispose();
        }
        workers.destroy();
        decoders.destroy();
        renderers.destroy();
        eventManager.destroy();
        logger.info("Viewer closed");
        return true;
    }

    public static void main(final String[] args) {
        // The same settings object supplies lang here and the media request in the constructor.
        final ViewerSettings settings = ViewerSettings.parse(args);
        // The locale is set before any viewer is built.
        if (settings.get("lang") != null) {
            Locale.setDefault(new Locale(settings.get("lang")));
        }
        // Construction and show both run later on the Swing thread, not on the main thread.
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ViewerApplication(settings).show();
            }
        });
    }
}
