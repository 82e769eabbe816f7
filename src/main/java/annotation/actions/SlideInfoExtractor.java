package annotation.actions;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Collects the files that a slide is made of.
 */
class SlideInfoExtractor {

    private static final Logger logger = Logger.getLogger(SlideInfoExtractor.class);

    static Logger getLogger() {
        return logger;
    }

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
