/*
 * Gives no files for a slide: it logs which extractor ran and returns an empty, immutable list.
 */
package annotation.actions;

import java.io.File;
import java.util.Collections;
import java.util.List;

class SingleFileExtractor extends SlideFileExtractor {

    @Override
    List<File> extractFiles(final File file) {
        SlideInfoExtractor.getLogger().info("Using SingleFileSlideInfoExtractor to get files");
        return Collections.emptyList();
    }

}
