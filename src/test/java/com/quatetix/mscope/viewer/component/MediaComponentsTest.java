package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.opened;
import static core.ViewerTests.panel;
import static core.ViewerTests.pixel;
import static core.ViewerTests.click;
import static core.ViewerTests.close;
import static core.ViewerTests.find;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import actions.MediaSetKindImpl;

import annotation.actions.ActionSet;
import annotation.actions.ImageViewContext;
import annotation.actions.MutableProperty;
import annotation.actions.SaveStateActionFactory;
import annotation.actions.Triple;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApi;
import com.quatetix.mscope.media.comm.client.service.viewerstate.ViewerStateApiMediaCommImpl;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.savestate.SaveStateAction;
import com.quatetix.mscope.viewer.component.savestate.SaveStateSerializer;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import core.TestSlides;
import core.ViewerPanel;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The media components of the viewer (without a window), on slides and APIs of the stand-in media server.
 */
class MediaComponentsTest {

    /**
     * Static, so JUnit creates one folder for the whole class before startServer runs, and every
     * test shares it.
     */
    @TempDir
    static Path dir;

    private static MediaServer server;

    private static String url;

    @BeforeAll
    static void startServer() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        // The server serves slide.tif and everything else later written under the temporary
        // folder.
        server = new MediaServer(0, dir.toFile());
        // The base URL takes the port that start() returns, so the tests work whatever port the
        // server gets.
        url = "http://localhost:" + server.start();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void sendLogsButtonPostsTheLogToTheLogServer() throws Exception {
        // A JVM-wide system property, set before the viewer starts so the viewer can read the log
        // endpoint.
        System.setProperty("mscope.logsUrl", url + "/mediaapi/logs");
        ViewerApplication app = start(url + "/slides/slide.tif");
        click(app, "sendlogs");
        waitFor(() -> new File(dir.toFile(), "logs/viewer-0.log").isFile());
        close(app);
    }

    @Test
    void savedStateFileHoldsTheViewAndLoadsBack() throws Exception {
        ViewerApplication app = opened(url + "/slides/slide.tif");
        ViewerContext viewer = app.getViewer().getModel();
        // the view saved: four times the full resolution at the slide's white right side
        ImageViewContext view = panel(app).getImageViewContext();
        view.getDispatcher(NavigationAction.zoomToMagnificationIndex).dispatch(4.0, "test");
        view.getDispatcher(NavigationAction.moveImageCenterTo).dispatch(new RelativeLocation(0.9, 0.5), "test");
        File file = dir.resolve("state.msv").toFile();
        // Starts EMPTY; the save-state actions put their latest snapshot here, and the wait after
        // loading reads its description.
        MutableProperty<ViewerStateSnapshot> snapshot = new MutableProperty<ViewerStateSnapshot>(ViewerStateSnapshot.EMPTY);
        // No remote API is given, so only the file actions matter here. The save action gets the
        // file, title and description from the first answer, and the load action gets the file
        // from the second.
        ActionSet<SaveStateAction> actions = SaveStateActionFactory.create(viewer.getDispatcher(ViewerAction.serializeTo),
                viewer.getDispatcher(ViewerAction.deserialize), viewer.getViewerModel(), ViewerStateApi.NO_VIEWER_STATE_API,
                answer(new Triple<File, String, String>(file, "Red", "The red square")), answer(file), null, snapshot,
                viewer.getEventBus());
        actions.getAction(SaveStateAction.saveStateToUserFileAction).perform("test");
        waitFor(() -> file.isFile());
        // The deserialized triple holds the serialized view bytes, the title and the description,
        // in that order.
        Triple<byte[], String, String> saved = SaveStateSerializer.deserialize(Files.readAllBytes(file.toPath()));
        assertEquals("Red", saved.second);
        assertTrue(saved.first.length > 0);
        // Reading the same file a second way yields the stored view, whose zoom must still be 4
        // within 0.01.
        assertEquals(4, SaveStateSerializer.deserializeViewerState(Files.readAllBytes(file.toPath())).third.getZoom(), 0.01);
        // back at the red middle, the loaded state shows the saved view again
        view.getDispatcher(NavigationAction.moveImageCenterTo).dispatch(new RelativeLocation(0.5, 0.5), "test");
        // With the centre moved back to the middle, the sampled pixel is red. Finding white after
        // the load therefore proves the load moved the view back to 0.9.
        assertEquals(Color.RED.getRGB(), pixel(panel(app), 2));
        actions.getAction(SaveStateAction.loadStateFromUserFileAction).perform("test");
        // The snapshot's description is set only by the load, so this wait shows the file was
        // read.
        waitFor(() -> "The red square".equals(snapshot.get().getDescription()));
        waitFor(() -> find(app.getViewer().getRootComponent(), "The saved viewer state was restored") != null);
        assertEquals(Color.WHITE.getRGB(), pixel(panel(app), 2));
        close(app);
    }

    @Test
    void storedViewerStateReadsBackAndOtherDataIsRefused() {
        // The state holds a media set named "a" and one component, "stack", with a single byte 7.
        // Its last argument, 0.75, is the centre Y read back below.
        ViewerState state = new ViewerState(new MediaSetKindImpl("media", "a"),
                Collections.<String, SaveData>singletonMap("stack", new SavedBytes(1, new byte[] { 7 })), 2, 0, 0.25, 0.75);
        // Rebuilds a state from only the four strings of type and data, the same round trip a
        // stored state takes.
        ViewerState read = new ViewerState(state.getStateType(), state.getStateData(), state.getViewType(), state.getViewData());
        assertEquals("a", read.getMediaSet().getName());
        assertEquals(7, read.getComponents().get("stack").getBytes()[0]);
        assertEquals(0.75, read.getCenterY());
        // A state type other than the one written is refused, even with valid data.
        assertThrows(IllegalArgumentException.class,
                () -> new ViewerState("other", state.getStateData(), state.getViewType(), state.getViewData()));
        // Three arbitrary bytes are not a saved-state file, so deserializing them is refused.
        assertThrows(IllegalArgumentException.class, () -> SaveStateSerializer.deserialize(new byte[] { 1, 2, 3 }));
    }

    @Test
    void stateSavedOnTheServerIsTheOneTheViewerStartsWith() throws Exception {
        ViewerApplication app = start(url + "/slides/slide.tif");
        ViewerContext viewer = app.getViewer().getModel();
        // Waits for the slide to be AVAILABLE so the saved state includes a loaded slide.
        waitFor(() -> viewer.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE);
        MutableProperty<ViewerStateSnapshot> snapshot = new MutableProperty<ViewerStateSnapshot>(ViewerStateSnapshot.EMPTY);
        ViewerStateApi api = new ViewerStateApiMediaCommImpl(MediaChannel.HTTP.createClient(new URL(url + "/mediaapi"), "ViewerState"));
        ActionSet<SaveStateAction> actions = SaveStateActionFactory.create(viewer.getDispatcher(ViewerAction.serializeTo),
                viewer.getDispatcher(ViewerAction.deserialize), viewer.getViewerModel(), api, null, null,
                answer(new Triple<Integer, String, String>(0, "Remote", "On the server")), snapshot, viewer.getEventBus());
        // The remote save takes its title and description from the Integer-keyed answer passed to
        // the factory.
        actions.getAction(SaveStateAction.saveStateUserAction).perform("test");
        // Version 1 marks the first state this server has stored.
        waitFor(() -> snapshot.get().getVersion() == 1);
        // Reads state 1 straight from the server, independent of the viewer.
        assertEquals("Remote", api.getViewerState(1).getTitle());
        close(app);
        // without a viewer state server, the remote actions are off
        assertFalse(SaveStateActionFactory.create(null, null, null, ViewerStateApi.NO_VIEWER_STATE_API, null, null, null, snapshot,
                null).getAction(SaveStateAction.saveStateUserAction).isEnabled("test"));

        // Restarting with the state API and initialStateId=1 makes the viewer restore that stored
        // state as it opens.
        app = start(url + "/slides/slide.tif", "viewerStateApiUrl=" + url + "/mediaapi", "initialStateId=1");
        // The lambda below needs an effectively final copy, because app is reassigned.
        final ViewerApplication started = app;
        waitFor(() -> find(started.getViewer().getRootComponent(), "The saved viewer state was restored") != null);
        close(app);
    }

    @Test
    void stackOfTheMediaSetIsSteppedThroughSlideBySlide() throws Exception {
        // The stack is a folder of two slides, and the set server is rooted at its parent, so
        // slide paths read stack/a.tif.
        File stack = dir.resolve("set/stack").toFile();
        stack.mkdirs();
        TestSlides.tiff(stack, "a.tif");
        TestSlides.tiff(stack, "b.tif");
        MediaServer sets = new MediaServer(0, stack.getParentFile());
        String setUrl = "http://localhost:" + sets.start();
        // MediaSetAPIURL points the viewer at the set server, which is what gives the slide's
        // media set item its children.
        ViewerApplication app = start(setUrl + "/slides/stack/a.tif", "MediaSetAPIURL=" + setUrl + "/mediaapi");
        ViewerPanel panel = panel(app);
        // the stack shows its first slide
        waitFor(() -> panel.getMediaSetItem().get().hasChildren()
                && "a.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName())
                && panel.getSlideDescription().get().getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE);
        // Numbers count from 1: 2 selects the stack's second slide, b.tif.
        panel.getDispatcher(MediaStackAction.slideByNumberAction).dispatch(2, "test");
        waitFor(() -> "b.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName()));
        waitFor(() -> find(app.getViewer().getRootComponent(), "stack").isEnabled());
        close(app);
        sets.stop();
    }

    @Test
    void stackOpenedFromTheMediaSetIsSteppedThrough() throws Exception {
        File set = dir.resolve("switch").toFile();
        // The set holds a.tif at the top level and a folder z with b.tif and c.tif.
        new File(set, "z").mkdirs();
        TestSlides.tiff(set, "a.tif");
        TestSlides.tiff(new File(set, "z"), "b.tif");
        TestSlides.tiff(new File(set, "z"), "c.tif");
        MediaServer sets = new MediaServer(0, set);
        String setUrl = "http://localhost:" + sets.start();
        ViewerApplication app = start(setUrl + "/slides/a.tif", "MediaSetAPIURL=" + setUrl + "/mediaapi");
        ViewerContext viewer = app.getViewer().getModel();
        ViewerPanel panel = panel(app);
        waitFor(() -> viewer.getDocumentSource().get().isLoaded()
                && "a.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName()));
        // the thumbnails tree switches the viewport to the stack, the set's last media
        MediaSetItem stack = null;
        // The loop keeps only the last entry; with no entries, stack stays null and is dispatched
        // as such.
        for (MediaSetItem item : viewer.getDocumentSource().get().getEntries()) {
            stack = item;
        }
        // Switching to the stack shows its first slide, b.tif.
        viewer.getDispatcher(ImageDisplayAction.switchMediaAction).dispatch(stack, "test");
        waitFor(() -> "b.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName()));
        // Stepping to number 2 within the switched stack shows c.tif.
        panel.getDispatcher(MediaStackAction.slideByNumberAction).dispatch(2, "test");
        waitFor(() -> "c.tif".equals(panel.getSlideDescription().get().getSlideRequest().getName()));
        close(app);
        sets.stop();
    }

    /**
     * Calls the callback at once, on the caller's thread, with the same value on every open. The
     * save and load actions therefore get their answers without any dialog.
     */
    private static <T> ResultProvider<T> answer(final T value) {
        return new ResultProvider<T>() {
            @Override
            public void open(ResultCallback<T> callback) {
                callback.onResult(value);
            }
        };
    }
}
