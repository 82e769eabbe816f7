package core;

import java.io.File;
import java.io.IOException;

/**
 * Makes the description of a file to ingest.
 */
public interface IngesterFileFactory {

    IngesterFile createIngesterFile(File file) throws IOException;
}
