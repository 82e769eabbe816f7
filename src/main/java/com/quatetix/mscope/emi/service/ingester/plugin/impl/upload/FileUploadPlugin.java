/*
 * Upload step of ingestion. It works out the name the remote side should ingest and the local path
 * to upload, then delegates to the inherited upload. For a directory ingest, it zips the root
 * directory's included entries into a temporary archive, uploads that, and deletes the archive in
 * a finally block even when the upload fails. A single file is uploaded as it is. cancel can flag
 * a running zip through the stored ZipTask.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.upload;

import core.IngesterFile;

import com.quatetix.mscope.common.framework.plugin.impl.filesystem.UploadCallback;
import com.quatetix.mscope.common.util.ZipUtils;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtils;

import java.io.File;
import java.util.Map;

public class FileUploadPlugin extends com.quatetix.mscope.common.framework.plugin.impl.filesystem.FileUploadPlugin {

    private ZipUtils.ZipTask archiver;

    @Override
    public void process(Map<String, Object> properties) throws Exception {
        IngesterFile file = IngesterPluginUtils.getIngesterFile(properties);
        File zipFile = null;

        UploadCallback callback = (UploadCallback)properties.get("Callback");

        try {
            if (file.isDirectoryIngest()) {
                File zippedDir = file.getRootDirectory();
                // Builds the path relative to the root: root /data/scan and file
                // /data/scan/a/b.tif give "a/b.tif", and the +1 drops the separator.
                String fileToIngest = file.getFile().getAbsolutePath().substring(zippedDir.getAbsolutePath().length()+1);

                File tempDir = zippedDir;
                // Falls back to the JVM temp directory when the archive cannot be written beside
                // the data.
                if (!zippedDir.canWrite()) {
                    tempDir = new File(System.getProperty("java.io.tmpdir"));
                }

                archiver = new ZipUtils.ZipTask();
                zipFile = new File(tempDir, file.getFile().getName()+".zip");
                ZipUtils.zip(zippedDir, file.getIncludes(), zipFile, null, archiver);

                // Backslashes become forward slashes, so a name built from a Windows path matches
                // one built on other systems.
                properties.put("FileToIngest", fileToIngest.replace('\\', '/'));
                properties.put("FilesToUpload", zipFile.getAbsolutePath());
            } else {
                properties.put("FileToIngest", file.getFile().getName());
                properties.put("FilesToUpload", file.getPath());
            }

            properties.put("Callback", callback);

            super.upload(properties, file.getParameters());
        } finally {
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    public void cancel () {
        // Has an effect only once a directory zip has created the task; it sets cancelled on the
        // ZipTask that was passed to ZipUtils.zip.
        if (archiver != null) {
            archiver.cancelled = true;
        }
    }
}
