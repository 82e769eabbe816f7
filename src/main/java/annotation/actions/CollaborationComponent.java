/*
 * Viewer component that adds collaboration to each window when a collaboration server URL is set.
 * resolveState picks one outcome per window. With no URL it only registers a collaboration option
 * and creates no component. The first window gets a CollaborationFactory, whose ClientComponent
 * builds the HTTP client, API client, state registry, session, slide sync and panel. Each later
 * window gets a ReadOnlyFactory that only adds an action filter. One CollaborationModel, created
 * in the constructor, is shared by all of them, and the shutdown blocker reads it.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpCollaborationClient;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.net.MalformedURLException;
import java.net.URL;

public class CollaborationComponent extends ComponentView {

    /**
     * The collaboration component as the viewer lists it: with the setting {@code collaborationUrl}, the sidebar's
     * collaboration panel of the viewer's first window, whose image view takes part in collaborations.
     */
    public static class Container extends BaseComponent2 {
        @Override
        public String getName() {
            return "collaboration";
        }

        @Override
        public Component2 createComponent(ViewerContext context) {
            return new CollaborationComponent(context, this);
        }
    }

    /**
     * Flipped on the first window that receives the full client; from then on every window gets
     * the read-only factory.
     */
    private boolean clientCreated = false;
    private final CollaborationModel model;
    private final String serverUrl;
    /**
     * Returned as the shutdown blocker when none of the collaboration cases below applies.
     */
    private final String shutdownBlockReason = NULL_ID;



    /**
     * The model is created here, before any window resolves, so every window's component works on
     * this one instance.
     */
    CollaborationComponent(ViewerContext context, ComponentContainer properties) {
        super(context,properties);
        serverUrl = context.getSettings().getCollaborationUrl();
        model = register(new CollaborationModel());
    }


    @Override
    public String getShutdownBlocker( ) {
        if (model.isCollaborating()) {
            if (model.isMaster()) {
                return MessageBundle.getString("viewer.collaboration.shutdownblock.reason.master");
            }
            if (model.getParticipantCount() <= 2) {
                return MessageBundle.getString("viewer.collaboration.shutdownblock.reason.endofsession");
            }
        }
        return shutdownBlockReason;
    }


    /**
     * Called once per window context, and the order of checks decides the outcome: missing URL
     * first, then first window versus later windows.
     */
    protected ComponentResolver resolveState(WindowContext context) {
        if (StringUtils2.isEmpty(serverUrl)) {
            // Without a server URL the collaboration option is still added to the exit lifecycle,
            // but with OptionMenu.NONE instead of a panel.
            register(context.getViewerContext().getExitLifecycle().addOption(new SubImageOptionBase("collaboration",MessageBundle.getString("collaboration.label.name.title")), OptionMenu.NONE));
            return ComponentResolver.NO_COMPONENT;
        }
        // only the first window context runs the collaboration client, later ones just filter actions
        if (clientCreated) { return new ReadOnlyFactory(context); }
        clientCreated = true;
        return new CollaborationFactory(context);
    }



    /**
     * Factory for the first window; buildState delegates to createComponent, so each image view
     * context gets its own ClientComponent.
     */
    class CollaborationFactory extends WrappingComponent {

        CollaborationFactory( WindowContext context ) { super(context,CollaborationComponent.this); }

        protected ClientComponent createComponent(ImageViewContext context) { return new ClientComponent(context); }

        @Override
        protected NoOpState buildState(ImageViewContext context) {
            return createComponent(context);
        }

        class ClientComponent extends ModelledComponent {

            private final HttpCollaborationClient httpClient;
            private final Observable2<DisplayedSlideDescription> displayedSlide;
            private final CollaborationClientSession session;

            /**
             * The build runs in a fixed order. The media reference is set on the model first, and
             * the HTTP client is started before the session is created around it. The session is
             * registered with the server for the product before start is called.
             */
            ClientComponent(ImageViewContext context) {

                super(context,CollaborationFactory.this);
                displayedSlide = context.getSlideDescription();
                CollaborationComponent.this.model.setMediaReference(context.getMediaRequest() );

                WindowContext cc = context.getWindowContext();
                // The API endpoint comes from the collaboration URL by replacing its first
                // occurrence of collaboration with mediacomm-api. For example, a path
                // /collaboration/ becomes /mediacomm-api/. If the result is malformed, toUrl
                // throws IllegalArgumentException.
                String s = serverUrl.replaceFirst("collaboration","mediacomm-api");
                SimpleMediaCommClient api = cc.getViewerContext().getMediaChannel().createClient(toUrl(s), "Collaboration");
                CollaborationRegistry registry = register(new CollaborationRegistry());
                httpClient = register(new HttpCollaborationClient(CollaborationComponent.this.serverUrl));
                MediaRequest product = context.getMediaRequest();

                String name = StringUtils2.trim(context.getWindowContext().getViewerContext().getSettings().getUserName());

                try {
                    // A configured name is kept only when it is non-empty after trimming and the
                    // server reports it unique for this media. Otherwise name becomes null and the
                    // API client below gets no name.
                    if (!StringUtils2.isEmpty(name) && httpClient.isUserUnique(name,product.getMediaId()) ) {
                        CollaborationComponent.this.model.setUserName(name);
                        httpClient.setCustomUsername(name);
                    } else { name = null; }
                } catch (Exception errConnecting) {
                    // If the uniqueness check throws, only a warning is logged. name then keeps
                    // its trimmed value and is still passed to the API client, though the model
                    // and HTTP client were not given it.
                    CollaborationClientSession.getLogger().warn("Could not check for username uniqueness", errConnecting);
                }

                httpClient.start();
                session = register(new CollaborationClientSession(CollaborationComponent.this.model, new CollaborationApiImpl(api, name),httpClient,registry,context.getMediaSetItem(),cc.getRootComponent()));
                // Slide sync gets the dispatcher that switches media by identifier and shares the
                // same registry as the session.
                register(new SlideSyncController(CollaborationComponent.this.model,context.getDispatcher(ImageDisplayAction.switchMediaByIdentifierAction),context.getMediaSetItem(),context.getSlideDescription(),registry));

                CollaborationPanelView panel = register(new CollaborationPanelView(session,CollaborationComponent.this.model));
                SubImageOption tme = register(new SubImageOptionBase("collaboration",MessageBundle.getString("collaboration.label.name.title")));
                // The panel hangs on the exit lifecycle option here, whereas the no-URL case adds
                // the same option with no panel.
                register(cc.getViewerContext().getExitLifecycle().addOption(tme,panel));

                register(new SessionCloseHandler(CollaborationComponent.this.model));
                try {
                    session.register(product);
                } catch (Exception errRegistering) {
                    // A failed registration is only logged, and the session is started regardless.
                    CollaborationClientSession.getLogger().warn("Could not register client with collaboration server", errRegistering);
                }
                session.start();

                // This window uses the plain CollaborationFactoryAction condition; read-only
                // windows use AnnotationActionFilter instead.
                context.addActionCondition("collaboration", register(new CollaborationFactoryAction(CollaborationComponent.this.model)));

                context.addStateSource(registry);

            }

            /**
             * Unregisters the currently displayed slide's request and then stops the HTTP client.
             * If unregister throws, stop is skipped and the error is only logged at info level.
             * Clearing the media reference afterwards makes both pollers leave their loops, since
             * each breaks when it reads a null reference.
             */
            public void destroy() {
                try {
                    session.unregister(displayedSlide.get().getSlideRequest());
                    httpClient.stop();
                }
                catch (Exception handled) {
                    CollaborationClientSession.getLogger().info("Could not unregister client from collaboration server", handled);
                }
                CollaborationComponent.this.model.setMediaReference(null);
                super.destroy();
            }

        }

    }



    /**
     * Factory for every window after the first. Its components run no client and only add the
     * annotation action filter.
     */
    class ReadOnlyFactory extends WrappingComponent {

        ReadOnlyFactory( WindowContext context ) { super(context,CollaborationComponent.this); }

        protected ReadOnlyComponent createComponent(ImageViewContext context) { return new ReadOnlyComponent(context); }

        @Override
        protected NoOpState buildState(ImageViewContext context) { return createComponent(context); }

        class ReadOnlyComponent extends ModelledComponent {

            ReadOnlyComponent(ImageViewContext context) {

                super(context,ReadOnlyFactory.this);
                context.addActionCondition("collaboration", register(new AnnotationActionFilter(CollaborationComponent.this.model)));

            }

        }


    }



    /**
     * Wraps the checked MalformedURLException in an unchecked IllegalArgumentException that
     * carries the offending string, so the constructor can call it inline.
     */
    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }
}
