package annotation.actions;

import java.io.File;

/**
 * The kind of file an export writes: it gives a file picked the kind's extension.
 */
interface FilePathResolver {
    /** The file, with the extension of the kind. */
    File resolve(File file);

    /** The folder proposed for the file, or null for the last one used. */
    File getDirectory();
}
