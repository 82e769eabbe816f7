/*
 * Returns every file with the extension dcm in the input file's directory, followed by the input
 * file itself.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.FileSearch;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DcmSiblingExtractor extends SlideFileExtractor {

    @Override
    List<File> extractFiles(final File file) {
        final File[] childs = file.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                final boolean isDocStub = "dcm".equals(FileSearch.getExtension(pathname));
                final boolean isDocImg = "dcm".equals(FileSearch.getExtension(pathname));
                return isDocStub || isDocImg;
            }
        });
        // The siblings keep the order listFiles gives, which the File API does not sort. Copying
        // into an ArrayList makes the list growable so the input file can be appended last.
        final List<File> sources = new ArrayList<File>(Arrays.asList(childs));
        sources.add(file);
        return sources;
    }

}
