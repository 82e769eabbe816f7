/*
 * Checks how component state is saved and restored: once through a running viewer, using the
 * serializeTo and deserialize dispatchers, and once on a ComponentStateSerializer built directly
 * with no handlers. The viewer test toggles microscopeMode, takes a snapshot, toggles the mode
 * back, rebuilds a ViewerState from the four parts the viewer stores, and deserializes it to bring
 * the toggle back. The second test checks version refusal and the EMPTY results of a component
 * that keeps no data.
 */
package com.quatetix.mscope.viewer.component;

import static core.ViewerTests.click;
import static core.ViewerTests.close;
import static core.ViewerTests.find;
import static core.ViewerTests.start;
import static core.ViewerTests.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import annotation.actions.ViewerContext;

import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.context.application.impl.ViewerAction;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;

import core.TestSlides;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * The components' state store: what the viewer saves of each component and restores.
 */
class ComponentStateStoreTest {

    @TempDir
    static Path dir;

    @Test
    void savedViewerStateRestoresTheComponentsApplicationState() throws Exception {
        TestSlides.tiff(dir.toFile(), "slide.tif");
        MediaServer server = new MediaServer(0, dir.toFile());
        ViewerApplication app = start("http://localhost:" + server.start() + "/slides/slide.tif");
        ViewerContext viewer = app.getViewer().getModel();
        final AbstractButton mode = (AbstractButton) find(app.getViewer().getRootComponent(), "microscopeMode");
        // The click selects microscope mode, and the snapshot below must capture it in the
        // navigation component's state.
        click(app, "microscopeMode");
        waitFor(() -> mode.isSelected());
        AtomicReference<ViewerState> saved = new AtomicReference<ViewerState>();
        // serializeTo hands the state to the consumer later, so the test waits until the reference
        // is set.
        viewer.getDispatcher(ViewerAction.serializeTo).dispatch(saved::set, "test");
        waitFor(() -> saved.get() != null);
        // The navigation component's saved state carries version 1.
        assertEquals(1, saved.get().getComponents().get("navigation").getVersion());
        click(app, "microscopeMode");
        waitFor(() -> !mode.isSelected());
        // read back as the viewer stores it
        ViewerState read = new ViewerState(saved.get().getStateType(), saved.get().getStateData(),
                saved.get().getViewType(), saved.get().getViewData());
        // Restoring must select the mode again, since it was cleared after the snapshot.
        viewer.getDispatcher(ViewerAction.deserialize).dispatch(read, "test");
        waitFor(() -> mode.isSelected());
        // a component without state saves nothing
        assertEquals(SaveData.EMPTY, saved.get().getComponents().get("stack"));
        close(app);
        server.stop();
    }

    @Test
    void stateOfAnotherVersionIsRefusedAndNoStateRestoresNothing() {
        // Built from a default ComponentBuilder with every other argument null, so it has no state
        // handlers of its own.
        ComponentStateSerializer<NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter, NoDataParameter> store =
                new ComponentStateSerializer<>("none", new ComponentBuilder<NoDataParameter, NoDataParameter, NoDataParameter,
                        NoDataParameter, NoDataParameter>().build(), null, null, null, null, null, null);
        // A one-byte payload is refused at version 2 and at version 1 alike.
        assertThrows(IllegalArgumentException.class, () -> store.restoreApplicationState(new SavedBytes(2, new byte[] { 1 })));
        assertThrows(IllegalArgumentException.class, () -> store.restoreApplicationState(new SavedBytes(1, new byte[] { 1 })));
        // Restoring empty media state must not throw.
        store.restoreMediaState(MediaSaveData.EMPTY);
        // With nothing to save, both application and media state come back EMPTY.
        assertEquals(SaveData.EMPTY, store.saveApplicationState());
        assertEquals(MediaSaveData.EMPTY, store.saveMediaState());
    }
}
