package annotation.actions;

import java.io.File;

/**
 * Regions exported at native resolution are saved as the TIFF files the server makes of them.
 */
class NativeSaveOptions implements FilePathResolver {
    @Override
    public File resolve(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".tif") || name.endsWith(".tiff") ? file : new File(file.getPath() + ".tif");
    }

    @Override
    public File getDirectory() {
        return null;
    }
}
