/*
 * Checks the status sequence and result of uploading one TIFF slide through the media component.
 * The helper upload configures an upload delegate with the given URL, runs every task on the
 * calling thread, and records each distinct status the listener sees on the media item. Because
 * the run is synchronous, the states list holds the whole path taken by the time ingest returns.
 * One test uploads to a local media server and compares the stored bytes with the source. The
 * other points at port 1 on localhost and expects the failure state and message.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.commonviewer.component.media.data.MediaItem;
import com.quatetix.mscope.commonviewer.component.media.data.MediaStatusType;

import core.DefaultIngesterFileFactory;
import core.TestSlides;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.MediaServer;

/**
 * A media file handed to the media component goes from PENDING through IN_PROGRESS to UPLOADED, with
 * its progress; when the upload server cannot be reached it ends UPLOAD_FAILED with the reason.
 */
class MediaUploadTaskTest {

    /**
     * Collects status changes in the order the listener sees them; JUnit Jupiter makes a new
     * instance per test method by default, so each test starts with an empty list.
     */
    private final List<MediaStatusType> states = new ArrayList<>();

    private MediaItem upload(File slide, String uploadUrl) throws Exception {
        UploadToolDelegate delegate = new UploadToolDelegate(new DefaultConfigParameters().put("UploadUrl", uploadUrl));
        delegate.configurePlugins();
        // One-element array so the listener lambda can hand back the item it last saw, since a
        // lambda can only capture effectively final locals.
        MediaItem[] media = new MediaItem[1];
        MediaComponent component = new MediaComponent(new DisposalRegistry(), delegate, new BaseExecutor() {
            @Override
            public void execute(ProcessExecutable task) {
                // Running the task inline makes the upload synchronous, so the states are complete
                // once ingest returns and the test needs no waiting.
                task.run();
            }
        }, event -> {
            if (event.getSource() instanceof MediaItem) {
                media[0] = (MediaItem) event.getSource();
                // Only a status different from the last one recorded is added, so repeated
                // progress events collapse; PENDING, IN_PROGRESS, IN_PROGRESS, UPLOADED records
                // three entries.
                if (states.isEmpty() || states.get(states.size() - 1) != media[0].getStatus()) {
                    states.add(media[0].getStatus());
                }
            }
        });
        component.ingest(new DefaultIngesterFileFactory().createIngesterFile(slide));
        // Null if the listener never saw an event whose source is a MediaItem.
        return media[0];
    }

    @Test
    void goesToUploadedWithItsProgress(@TempDir Path dir) throws Exception {
        File slide = TestSlides.tiff(dir.toFile(), "slide.tif");
        File store = Files.createDirectory(dir.resolve("store")).toFile();
        // Port 0 lets the server choose a port, and start returns the one it bound.
        MediaServer server = new MediaServer(0, store);
        int port = server.start();
        try {
            MediaItem media = upload(slide, "http://localhost:" + port + "/mediaapi/upload");
            assertEquals(List.of(MediaStatusType.PENDING, MediaStatusType.IN_PROGRESS, MediaStatusType.UPLOADED), states);
            assertEquals(100, media.getProgress());
            // The server writes under store with the slide's own file name, and its bytes must
            // equal the source exactly.
            assertArrayEquals(Files.readAllBytes(slide.toPath()), Files.readAllBytes(new File(store, "slide.tif").toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    void failsWithTheReasonWhenTheServerCannotBeReached(@TempDir Path dir) throws Exception {
        // The upload reaches IN_PROGRESS before the connection to port 1 fails.
        MediaItem media = upload(TestSlides.tiff(dir.toFile(), "slide.tif"), "http://localhost:1/mediaapi/upload");
        assertEquals(List.of(MediaStatusType.PENDING, MediaStatusType.IN_PROGRESS, MediaStatusType.UPLOAD_FAILED), states);
        // Only the start of the message is fixed; the second argument prints the whole message if
        // the check fails.
        assertTrue(media.getMessage().startsWith("The upload failed. [Could not verify progress"), media.getMessage());
    }
}
