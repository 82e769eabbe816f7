/*
 * Common base: each extractor maps one input file to a file list.
 */
package annotation.actions;

import java.io.File;
import java.io.IOException;
import java.util.List;

abstract class SlideFileExtractor {

    abstract List<File> extractFiles(File file) throws IOException;
}
