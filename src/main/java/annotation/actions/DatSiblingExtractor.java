/*
 * Returns every file with the extension dat in the input file's directory, followed by the input
 * file itself. The list is copied into an ArrayList so the input can be appended after the
 * siblings.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.FileSearch;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DatSiblingExtractor extends SlideFileExtractor {

    @Override
    List<File> extractFiles(final File file) {
        final File[] childs = file.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
            	return "dat".equals(FileSearch.getExtension(pathname));
            }
        });
        final List<File> sources = new ArrayList<File>(Arrays.asList(childs));
        sources.add(file);
        return sources;
    }

}
