/*
 * Checks two collaboration rules. The registry hands a joiner every bound state, and after that
 * only the states that changed since its last report. The media server's collaboration service,
 * started on a free port, reports a collaboration as not found once a participant has disconnected
 * from it. Text lets the registry test set a state and read its bytes back as plain text.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiImpl;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

class CollaborationRulesTest {

    @TempDir
    Path dir;

    /** A state shared under a channel name: its bytes are its text. */
    private static class Text extends AbstractSync {
        /**
         * The channel name under which the registry reports this state.
         */
        private final String name;
        String text;

        Text(String name, String text) {
            this.name = name;
            this.text = text;
        }

        /**
         * notifyChanged is what lets the registry list this state among the changed ones.
         */
        void set(String value) {
            text = value;
            notifyChanged();
        }

        @Override
        public byte[] toBytes() {
            return text.getBytes();
        }

        @Override
        public void dispatch(byte[] data, String from) {
        }

        @Override
        public String getChannelName() {
            return name;
        }
    }

    @Test
    void theRegistrySendsAllStatesToJoinersAndOnlyChangedOnesAfter() {
        CollaborationRegistry registry = new CollaborationRegistry();
        Text colour = new Text("colour", "red");
        Text navigation = new Text("navigation", "centre");
        registry.bind(colour);
        Overlay bound = registry.bind(navigation);
        // All bound states are listed, in the order they were bound.
        assertEquals("[colour=red, navigation=centre]", texts(registry.getAllStates()));
        // The result is discarded, so the next call reports only changes made after it.
        registry.getChangedStates();
        navigation.set("left");
        assertEquals("[navigation=left]", texts(registry.getChangedStates()));
        // A change is reported once; without new changes the next call is empty.
        assertEquals("[]", texts(registry.getChangedStates()));
        // Disposing the overlay from bind removes that state from later reports.
        bound.dispose();
        assertEquals("[colour=red]", texts(registry.getAllStates()));
    }

    @Test
    void aCollaborationThatHasEndedIsNotFound() throws Exception {
        // Port 0 lets the server pick a free port, which start returns.
        MediaServer server = new MediaServer(0, dir.toFile());
        CollaborationApiImpl api = new CollaborationApiImpl(MediaChannel.HTTP.createClient(
                new URL("http://localhost:" + server.start() + "/mediacomm-api"), "Collaboration"), null);
        api.sendInvite("slide", "c1", "alice", "bob", 0, true, new ArrayList<Pair<String, byte[]>>());
        api.sendAccept("slide", "c1", "bob", 0);
        assertEquals("[alice, bob]", api.getCollaborationState("slide", "c1", 0, "client").getParticipants().toString());
        // After the inviter disconnects, asking for the state throws with the not-found type
        // instead of returning participants.
        api.sendDisconnect("slide", "c1", "alice", 0);
        CollaborationApiException ended = assertThrows(CollaborationApiException.class,
                () -> api.getCollaborationState("slide", "c1", 0, "client"));
        assertEquals(CollaborationApiException.Type.COLLABORATION_NOT_FOUND, ended.getType());
        server.stop();
    }

    /**
     * Formats each state as name=text in iteration order, so order and content are compared in a
     * single string.
     */
    private static String texts(Iterable<Pair<String, byte[]>> states) {
        List<String> texts = new ArrayList<String>();
        for (Pair<String, byte[]> state : states) {
            texts.add(state.first + "=" + new String(state.second));
        }
        return texts.toString();
    }
}
