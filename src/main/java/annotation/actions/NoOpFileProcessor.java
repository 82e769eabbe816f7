/*
 * A FileProcessor that does nothing: each file gives ProcessResult.DEFAULT, and directories and
 * finish are ignored.
 */
package annotation.actions;

import java.io.File;

final class NoOpFileProcessor implements FileProcessor {
    public ProcessResult process(File file) {
        return ProcessResult.DEFAULT;
    }
    public void processDirectory(File directory) {
    }
    public void finish() {
    }
}
