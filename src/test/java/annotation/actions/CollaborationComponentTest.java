package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewportGrid;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.Callable;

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
        waitFor(() -> pixel(panel(bob)) == Color.WHITE.getRGB());
        // bob may not move the view while alice leads
        panel(bob).getImageViewContext().getDispatcher(NavigationAction.moveImageCenterTo)
                .dispatch(new RelativeLocation(0.5, 0.5), "user");
        assertEquals(Color.WHITE.getRGB(), pixel(panel(bob)));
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
        waitFor(() -> pixel(panel(bob)) == Color.RED.getRGB());
        SwingUtilities.invokeAndWait(() -> {
            alice.close();
            bob.close();
        });
        server.stop();
    }

    private static ViewerApplication start(String base, String user) throws Exception {
        ViewerApplication[] app = new ViewerApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            app[0] = new ViewerApplication(ViewerSettings.parse(new String[] { base + "/slides/slide.tif",
                "collaborationUrl=" + base + "/collaboration", "userName=" + user }));
            app[0].getViewer().getRootComponent().setSize(900, 600);
        });
        SwingUtilities.invokeAndWait(() -> layOut(app[0].getViewer().getRootComponent()));
        waitFor(() -> panel(app[0]).getSlideDescription().get().getMediaState()
                == DisplayedSlideDescription.MediaState.AVAILABLE);
        return app[0];
    }

    private static ViewerPanel panel(ViewerApplication app) {
        return ((ViewportGrid) app.getViewer().getModel().getViewportLayout().get()).getPanels().get(0);
    }

    /** The colour of the middle of the view, once its tiles are in. */
    private static int pixel(ViewerPanel panel) throws Exception {
        Thread.sleep(200);
        waitFor(() -> panel.getSlideContent().get() == SlideContent.NONE);
        BufferedImage[] shown = new BufferedImage[1];
        panel.getImageViewContext().getImageSource().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        return shown[0].getRGB(shown[0].getWidth() / 2, shown[0].getHeight() / 2);
    }

    private static <T> T find(ViewerApplication app, Class<T> type, String name) {
        return find(app.getViewer().getRootComponent(), type, name);
    }

    private static <T> T find(Component component, Class<T> type, String name) {
        if (type.isInstance(component) && name.equals(component.getName())) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(Component component) {
        if (component instanceof Container) {
            ((Container) component).doLayout();
            for (Component child : ((Container) component).getComponents()) {
                layOut(child);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
