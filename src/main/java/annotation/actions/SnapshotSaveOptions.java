/*
 * Forces a JPEG extension on snapshot file names.
 */
package annotation.actions;

import java.io.File;

/**
 * Snapshots are saved as JPEG files.
 */
class SnapshotSaveOptions implements FilePathResolver {
    @Override
    public File resolve(File file) {
        String name = file.getName().toLowerCase();
        // Checks case-insensitively: "Shot.JPG" is kept, while "scan.png" becomes "scan.png.jpg".
        return name.endsWith(".jpg") || name.endsWith(".jpeg") ? file : new File(file.getPath() + ".jpg");
    }

    @Override
    public File getDirectory() {
        return null;
    }
}
