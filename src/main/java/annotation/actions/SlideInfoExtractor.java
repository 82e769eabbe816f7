package annotation.actions;

import java.io.File;
import java.util.List;

/**
 * Collects the files that a slide is made of.
 */
class SlideInfoExtractor {

    /** Adds the files under a directory, those of its sub-directories too. */
    static void collectFiles(List<File> sources, File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(sources, file);
            } else {
                sources.add(file);
            }
        }
    }
}
