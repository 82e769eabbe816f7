/*
 * Builds two PluginChainService instances on one DisposalRegistry. One is an ingest chain with the
 * two thumbnail plugins; the other is an upload chain carrying the deleteAfterUpload parameter and
 * the plugins the test passes in. The upload chain is linked to the ingest chain with
 * setUploadService. Each test ingests a TIFF through the ingest chain and then checks which files
 * remain on disk.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.framework.plugin.impl.filesystem.FileDeletionPlugin;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.upload.FileUploadPlugin;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin chain runs both kinds of plugins (process and execute) and hands each file from the
 * ingester to the upload service, which deletes the files listed under the numbered keys only when
 * the "deleteAfterUpload" text says so, and leaves in place a file it could not upload.
 */
class PluginChainServiceTest {

    @Test
    void makesThumbnailsThenDeletesTheNumberedFiles(@TempDir Path dir) throws Exception {
        File kept = TestSlides.tiff(dir.toFile(), "kept.tif");
        // With "false", the slide and its 256 x 256 thumbnail both remain after ingesting.
        chain("false", plugin(FileDeletionPlugin.class)).ingest(new DefaultIngesterFileFactory().createIngesterFile(kept));
        assertTrue(kept.exists());
        assertTrue(new File(dir.toFile(), ".thumbnails/256x256/kept.tif").exists());

        File deleted = TestSlides.tiff(dir.toFile(), "deleted.tif");
        // With "true", the slide and its thumbnails of both sizes are gone.
        chain("true", plugin(FileDeletionPlugin.class)).ingest(new DefaultIngesterFileFactory().createIngesterFile(deleted));
        assertFalse(deleted.exists());
        assertFalse(new File(dir.toFile(), ".thumbnails/256x256/deleted.tif").exists());
        assertFalse(new File(dir.toFile(), ".thumbnails/32x32/deleted.tif").exists());
    }

    @Test
    void leavesInPlaceAFileItCannotUpload(@TempDir Path dir) throws Exception {
        File slide = TestSlides.tiff(dir.toFile(), "slide.tif");
        PluginMetaData upload = plugin(FileUploadPlugin.class);
        upload.getParameters().add(new ParameterMetaData("UploadUrl", "http://localhost:9/mediaapi/upload"));
        // The upload plugin runs before the deletion plugin and is given an upload URL on a local
        // port; the slide is still there afterwards.
        chain("true", upload, plugin(FileDeletionPlugin.class)).ingest(new DefaultIngesterFileFactory().createIngesterFile(slide));
        assertTrue(slide.exists());
    }

    private static PluginMetaData plugin(Class<?> type) {
        // Each plugin's metadata takes the simple class name as its name and the fully qualified
        // name as its class.
        return new PluginMetaData(type.getSimpleName(), type.getName());
    }

    private static IngesterService chain(String deleteAfterUpload, PluginMetaData... uploadPlugins) throws Exception {
        DisposalRegistry registry = new DisposalRegistry();
        ServiceMetaData ingest = new ServiceMetaData();
        ingest.getPlugins().add(plugin(FirstThumbnailPlugin.class));
        ingest.getPlugins().add(plugin(SecondThumbnailPlugin.class));
        ServiceMetaData upload = new ServiceMetaData();
        upload.getParameters().add(new ParameterMetaData("deleteAfterUpload", deleteAfterUpload));
        for (PluginMetaData plugin : uploadPlugins) {
            upload.getPlugins().add(plugin);
        }
        // Both chains are initialised from their metadata before the ingester is pointed at the
        // uploader.
        PluginChainService ingester = new PluginChainService(registry);
        ingester.initialize(ingest, null);
        PluginChainService uploader = new PluginChainService(registry);
        uploader.initialize(upload, null);
        ingester.setUploadService(uploader);
        return ingester;
    }
}
