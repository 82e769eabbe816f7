/*
 * Collects the files of the data directory that VsiFiles derives from the input file, then appends
 * the input file itself last.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class VsiFileExtractor extends SlideFileExtractor {

    @Override
    List<File> extractFiles(final File file) {
        final List<File> sources = new ArrayList<File>();

        SlideInfoExtractor.collectFiles(sources, new File(VsiFiles.getDataDirectory(file)));

        sources.add(file);
        return sources;
    }
}
