package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationParticipationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationSystemState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.HttpCollaborationClient;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.awt.Component;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * The viewer's session with the collaboration service, for the media its image view shows: it polls the users online
 * there (and the user's invitations and chat), and, while the user takes part in a collaboration, its states; it sends
 * the user's invitations, answers and messages, and, while he leads, the states that the components share through the
 * registry. The participants' components take the leader's states.
 */
public class CollaborationClientSession implements Disposable {

    private static final Logger logger = Logger.getLogger(CollaborationClientSession.class);

    /** Runs a task on its input in the session's background. */
    class Sender<T> {
        private final InputTask<T> task;

        Sender(InputTask<T> task) {
            this.task = task;
        }

        void submit(T input) {
            run(new ExecutionJob(task, input));
        }
    }

    private final CollaborationModel model;
    private final CollaborationApiImpl api;
    private final HttpCollaborationClient httpClient;
    private final CollaborationRegistry registry;
    private final Observable2<MediaSetItem> mediaSet;
    private final Component window;
    private final ExecutorService tasks = Executors.newSingleThreadExecutor(daemons("collaboration"));
    private final ExecutorService pollers = Executors.newCachedThreadPool(daemons("collaboration-poll"));
    private final Sender<String> stateSender = new Sender<String>(new StateSendCallback(this));
    private final CollaborationChangeListener changeListener = new CollaborationChangeListener(this);
    private final ValueListener<MediaSetItem> mediaListener = new ValueListener<MediaSetItem>() {
        @Override
        public void valueChanged(Observable2<MediaSetItem> source, MediaSetItem item) {
            MediaRequest product = model.getMediaReference();
            if (running && product != null && !product.equals(item.getRequest())) {
                run(new ExecutionJob(new SessionInitTask(CollaborationClientSession.this)));
            }
        }
    };
    private volatile boolean running;
    private boolean participating;
    private volatile long lastStateSent;

    public CollaborationClientSession(CollaborationModel model, CollaborationApiImpl api,
            HttpCollaborationClient httpClient, CollaborationRegistry registry, Observable2<MediaSetItem> mediaSet,
            Component window) {
        this.model = model;
        this.api = api;
        this.httpClient = httpClient;
        this.registry = registry;
        this.mediaSet = mediaSet;
        this.window = window;
    }

    public CollaborationModel getModel() {
        return model;
    }

    /** The user is on the media: the users online there see him. */
    public void register(MediaRequest product) {
        model.setMediaReference(product);
    }

    /** The user leaves the media. */
    public void unregister(MediaRequest product) throws Exception {
        model.setMediaReference(null);
        if (product != null) {
            api.unregister(product.getMediaId(), model.getClientId());
        }
    }

    /** Starts polling the users online, and sending the states the user shares. */
    public void start() {
        running = true;
        registry.addListener(changeListener);
        mediaSet.addListener(mediaListener);
        pollers.execute(new OnlineUsersPoller(this));
    }

    /** Starts polling the states of the collaboration the user takes part in. */
    public synchronized void startCollaboration() {
        if (!participating) {
            participating = true;
            pollers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        new ParticipationPoller(CollaborationClientSession.this).run();
                    } finally {
                        synchronized (CollaborationClientSession.this) {
                            participating = false;
                        }
                    }
                }
            });
        }
    }

    /** Invites the user into the collaboration the user takes part in, or a new one that he leads. */
    public void invite(CollaborationUser user) {
        String collaboration = model.getCollaborationId();
        new Sender<Triple<String, CollaborationUser, Boolean>>(new InviteSender(this)).submit(
                new Triple<String, CollaborationUser, Boolean>(collaboration != null ? collaboration
                        : UUID.randomUUID().toString(), user, true));
    }

    public void accept(String collaborationId) {
        new Sender<String>(new AcceptInviteTask(this)).submit(collaborationId);
    }

    public void reject(String collaborationId) {
        new Sender<String>(new RejectInviteTask(this)).submit(collaborationId);
    }

    /** Sends a message to all in the collaboration. */
    public void sendChatMessage(String text) {
        new Sender<Pair<String, String>>(new ChatMessageSender(this)).submit(
                new Pair<String, String>("collaboration-session-", text));
    }

    /** Leaves the collaboration. */
    public void disconnect() {
        run(new ExecutionJob(new DisconnectTask(this)));
    }

    @Override
    public void destroy() {
        running = false;
        registry.removeListener(changeListener);
        mediaSet.removeListener(mediaListener);
        tasks.shutdown();
        pollers.shutdown();
    }

    private void run(ExecutionJob job) {
        job.addFailureHandler(new FailureHandler() {
            @Override
            public void handleFailure(ProcessExecutable source, Exception exception) {
                logger.warn("Collaboration request failed", exception);
            }
        });
        if (running) {
            tasks.execute(job);
        }
    }

    static Logger getLogger() {
        return logger;
    }

    static CollaborationModel modelOf(CollaborationClientSession session) {
        return session.model;
    }

    static CollaborationApiImpl apiOf(CollaborationClientSession session) {
        return session.api;
    }

    static CollaborationRegistry registryOf(CollaborationClientSession session) {
        return session.registry;
    }

    static Observable2<MediaSetItem> mediaSetOf(CollaborationClientSession session) {
        return session.mediaSet;
    }

    static Sender<String> stateSenderOf(CollaborationClientSession session) {
        return session.stateSender;
    }

    static Component dialogParentOf(CollaborationClientSession session) {
        return session.window;
    }

    static boolean isRunning(CollaborationClientSession session) {
        return session.running;
    }

    static void setLastStateSent(CollaborationClientSession session, long time) {
        session.lastStateSent = time;
    }

    /** The user takes part in the collaboration from its start. */
    static void joinCollaboration(CollaborationClientSession session, String collaborationId) {
        session.model.setStateTimestamp(0);
        session.model.setCollaborationId(collaborationId);
    }

    /** The service says which collaboration the user takes part in, and who leads it. */
    static void updateCollaboration(CollaborationClientSession session, String collaborationId, String master) {
        if (!collaborationId.equals(session.model.getCollaborationId())) {
            joinCollaboration(session, collaborationId);
        }
        session.model.setMasterId(master);
        session.startCollaboration();
    }

    static void endCollaboration(CollaborationClientSession session) {
        session.model.setCollaborationId(null);
    }

    /** The user is on the media the image view shows now. */
    static void initialize(CollaborationClientSession session) {
        session.register(session.mediaSet.get().getRequest());
    }

    /** Sends the changed states, while the user leads. */
    static void scheduleStateSend(CollaborationClientSession session) {
        session.run(new ExecutionJob(new StateSendTask(session)));
    }

    static void applySystemState(CollaborationClientSession session, long timestamp, CollaborationSystemState state) {
        new CollaborationStateUpdate(session, state, timestamp).run();
    }

    static void applyChatMessages(CollaborationClientSession session, long timestamp, CollaborationState state) {
        new ChatMessagesUpdate(session, state, timestamp).run();
    }

    /**
     * Takes the collaboration's leader and participants, and, unless the user leads, the states of the leader in the
     * components that share them.
     */
    static void applyParticipationState(CollaborationClientSession session, long timestamp,
            final CollaborationParticipationState state) {
        final CollaborationModel model = session.model;
        synchronized (model) {
            model.setStateTimestamp(timestamp);
        }
        model.setMasterId(state.getMaster());
        model.setParticipants(state.getParticipants());
        if (model.isMaster()) {
            return;
        }
        final CollaborationRegistry registry = session.registry;
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (Pair<String, byte[]> received : state.getStates()) {
                    for (Iterator<AbstractSync> i = registry.iterator(); i.hasNext(); ) {
                        AbstractSync sync = i.next();
                        if (sync.getChannelName().equals(received.first)) {
                            sync.dispatch(received.second, state.getMaster());
                        }
                    }
                }
            }
        });
    }

    /** The collaboration is gone: the user is told and leaves it. */
    static void handleApiError(CollaborationClientSession session, CollaborationApiException e) {
        if (e.getType() == CollaborationApiException.Type.COLLABORATION_NOT_FOUND) {
            if (session.model.isCollaborating()) {
                endCollaboration(session);
                if (SwingThreads.isSwingEnabled()) {
                    SwingThreads.invokeLater(new DisconnectDialog(session));
                }
            }
        } else {
            logger.warn("Collaboration service error", e);
        }
    }

    private static ThreadFactory daemons(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
