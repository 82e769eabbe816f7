package annotation.actions;

import java.io.File;

/**
 * Processes the files of a directory walk: each file, each directory, and the end of the walk.
 */
interface FileProcessor {
    ProcessResult process(File file);

    void processDirectory(File directory);

    void finish();
}
