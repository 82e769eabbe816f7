/*
 * Collects slide files from two levels up, by handing the input's grandparent directory to
 * SlideInfoExtractor.collectFiles.
 */
package annotation.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ParentParentFileExtractor extends SlideFileExtractor {

    @Override
    List<File> extractFiles(final File file) {
        final List<File> sources = new ArrayList<File>();

        SlideInfoExtractor.collectFiles(sources, file.getParentFile().getParentFile());
        return sources;
    }

}
