package annotation.actions;

import java.io.File;

/**
 * Something that is ingested: its file.
 */
public interface IngestSource {

    File getFile();
}
