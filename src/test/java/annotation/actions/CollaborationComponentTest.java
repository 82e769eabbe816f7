package annotation.actions;

import static core.ViewerTests.available;
import static core.ViewerTests.laidOut;
import static core.ViewerTests.panel;
import static core.ViewerTests.pixel;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;

import core.TestSlides;
import core.ViewerTests;

import java.awt.Color;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * Two viewers on a slide of the stand-in media server (512 x 256, red in its middle half, white at its sides) with the
 * stand-in's collaboration service: one invites the other, who follows its view and chats with it.
 */
class CollaborationComponentTest {

    @TempDir
    static Path dir;

    @Test
    void anInvitedViewerFollowsTheLeadersViewAndChats() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        String base = "http://localhost:" + server.start();
        ViewerApplication alice = start(base, "alice");
        ViewerApplication bob = start(base, "bob");
        // alice sees bob on the slide and invites him; bob accepts
        JList<?> users = find(alice, JList.class, "users");
        waitFor(() -> users.getModel().getSize() == 1 && "bob".equals(users.getModel().getElementAt(0).toString()));
        SwingUtilities.invokeAndWait(() -> {
            users.setSelectedIndex(0);
            find(alice, AbstractButton.class, "invite").doClick();
        });
        JList<?> invitations = find(bob, JList.class, "invitations");
        waitFor(() -> invitations.getModel().getSize() == 1);
        SwingUtilities.invokeAndWait(() -> {
            invitations.setSelectedIndex(0);
            find(bob, AbstractButton.class, "accept").doClick();
        });
        waitFor(() -> find(bob, AbstractButton.class, "leave").isEnabled());
        // alice zooms in and moves to the slide's white right side: bob's view follows
        panel(alice).getImageViewContext().getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "user");
        panel(alice).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.9, 0.5), "user");
        waitFor(() -> pixel(panel(bob), 2) == Color.WHITE.getRGB());
        // bob may not move the view while alice leads
        panel(bob).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.5, 0.5), "user");
        assertEquals(Color.WHITE.getRGB(), pixel(panel(bob), 2));
        // bob's message reaches alice
        SwingUtilities.invokeAndWait(() -> {
            JTextField chat = find(bob, JTextField.class, "chat");
            chat.setText("hello");
            chat.postActionEvent();
        });
        waitFor(() -> find(alice, JTextArea.class, "messages").getText().contains("bob: hello"));
        // bob leaves: the collaboration ends, and he moves his view again
        SwingUtilities.invokeAndWait(() -> find(bob, AbstractButton.class, "leave").doClick());
        waitFor(() -> !find(alice, AbstractButton.class, "leave").isEnabled());
        panel(bob).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.5, 0.5), "user");
        waitFor(() -> pixel(panel(bob), 2) == Color.RED.getRGB());
        SwingUtilities.invokeAndWait(() -> {
            alice.close();
            bob.close();
        });
        server.stop();
    }

    private static ViewerApplication start(String base, String user) throws Exception {
        ViewerApplication app = laidOut(900, 600, base + "/slides/slide.tif", "collaborationUrl=" + base + "/collaboration",
                "userName=" + user);
        waitFor(() -> available(panel(app)));
        return app;
    }

    private static <T> T find(ViewerApplication app, Class<T> type, String name) {
        return ViewerTests.find(app.getViewer().getRootComponent(), type, name);
    }
}
