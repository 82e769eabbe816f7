package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.MediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpCollaborationClient;
import com.quatetix.mscope.viewer.component.AbstractContextExtension;
import com.quatetix.mscope.viewer.component.AbstractViewExtension;
import com.quatetix.mscope.viewer.component.ComponentConfiguration;
import com.quatetix.mscope.viewer.component.ContextExtension;
import com.quatetix.mscope.viewer.component.ViewExtension;
import com.quatetix.mscope.viewer.component.ViewerComponent;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationSidebarEntry;
import com.quatetix.mscope.viewer.component.collaboration.view.CollaborationPanelView;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarPlaceholder;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

public class CollaborationComponent extends ViewerComponent {

    private boolean clientCreated = false;
    private final CollaborationModel model;
    private final String serverUrl;



    CollaborationComponent(ApplicationContext context, ComponentConfiguration properties) {
        super(context,properties);
        serverUrl = context.getConfiguration().getCollaborationUrl();
        model = register(new CollaborationModel());
    }


    @Override
    public String getShutdownBlockReason( ) {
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


    protected ContextExtension createExtension(WindowContext context) {
        if (StringUtils2.isEmpty(serverUrl)) {
            register(context.getApplication().getSidebar().addEntry(new SimpleSidebarEntry("collaboration",MessageBundle.getString("collaboration.label.name.title")), SidebarPlaceholder.UNAVAILABLE));
            return ContextExtension.NONE;
        }
        // only the first window context runs the collaboration client, later ones just filter actions
        if (clientCreated) { return new ReadOnlyFactory(context); }
        clientCreated = true;
        return new CollaborationFactory(context);
    }



    class CollaborationFactory extends AbstractContextExtension {

        CollaborationFactory( WindowContext context ) { super(context,CollaborationComponent.this); }

        protected ClientComponent createComponent(ViewContext context) { return new ClientComponent(context); }

        @Override
        protected ViewExtension createViewExtension(ViewContext context) {
            return createComponent(context);
        }

        class ClientComponent extends AbstractViewExtension {

            private final HttpCollaborationClient httpClient;
            private final ValueHolder<DisplayedSlideDescription> displayedSlide;
            private final CollaborationClientSession session;

            ClientComponent(ViewContext context) {

                super(context,CollaborationFactory.this);
                displayedSlide = context.getDisplayedSlide();
                CollaborationComponent.this.model.setMediaReference(context.getMediaReference() );

                WindowContext cc = context.getWindowContext();
                String s = serverUrl.replaceFirst("collaboration","mediacomm-api");
                MediaCommClient api = manage(cc.getApplication().getClientFactory().getClient(s) );
                CollaborationRegistry registry = manage(new CollaborationRegistry());
                manage(registry.register(manage(new ViewStateProvider(context.getViewer(), CollaborationComponent.this.model)) ) );
                httpClient = manage(new HttpCollaborationClient(CollaborationComponent.this.serverUrl));
                MediaReference product = context.getMediaReference();

                String name = StringUtils2.trim(context.getWindowContext().getApplication().getConfiguration().getUserName());

                try {
                    if (!StringUtils2.isEmpty(name) && httpClient.isUserUnique(name,product.getId()) ) {
                        CollaborationComponent.this.model.setUserName(name);
                        httpClient.setCustomUsername(name);
                    } else { name = null; }
                } catch (Exception errConnecting) {
                    CollaborationSupport.getLogger().warn("Could not check for username uniqueness", errConnecting);
                }

                httpClient.start();
                session = manage(new CollaborationClientSession(CollaborationComponent.this.model, new CollaborationApiImpl(api, name),httpClient,registry,context.getMediaSet(),cc.getWindow()));
                manage(new SlideSyncController(CollaborationComponent.this.model,context.getAction(ImageDisplayAction.VIEWPORT),context.getMediaSet(),context.getDisplayedSlide(),registry));

                CollaborationPanelView panel = manage(new CollaborationPanelView(session,CollaborationComponent.this.model));
                SidebarEntry tme = manage(new CollaborationSidebarEntry("collaboration",CollaborationComponent.this.model));
                manage(cc.getApplication().getSidebar().addEntry(tme,panel));

                manage(context.addCloseHandler(manage(new SessionCloseHandler(CollaborationComponent.this.model))));
                try {
                    session.register(product);
                } catch (Exception errRegistering) {
                    CollaborationSupport.getLogger().warn("Could not register client with collaboration server", errRegistering);
                }
                session.start();

                context.addActionFilter("collaboration", manage(new CollaborationFactoryAction(CollaborationComponent.this.model)));

                context.addStateSource(registry);

            }

            protected void onDestroy() {
                try {
                    session.unregister(displayedSlide.getValue().getMediaReference());
                    httpClient.stop();
                }
                catch (Exception handled) {
                    CollaborationSupport.getLogger().info("Could not unregister client from collaboration server", handled);
                }
                CollaborationComponent.this.model.setMediaReference(null);
            }

        }

    }



    class ReadOnlyFactory extends AbstractContextExtension {

        ReadOnlyFactory( WindowContext context ) { super(context,CollaborationComponent.this); }

        protected ReadOnlyComponent createComponent(ViewContext context) { return new ReadOnlyComponent(context); }

        @Override
        protected ViewExtension createViewExtension(ViewContext context) { return createComponent(context); }

        class ReadOnlyComponent extends AbstractViewExtension {

            ReadOnlyComponent(ViewContext context) {

                super(context,ReadOnlyFactory.this);
                context.addActionFilter("collaboration", manage(new AnnotationActionFilter(CollaborationComponent.this.model)));

            }

        }


    }



}
