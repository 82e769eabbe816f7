/*
 * Treats a file as a BioView view when its name contains a match of the view pattern, and reports
 * it as a BIOVIEW match labelled by BioViewImages. Any other file, and every pattern check, is
 * handed to the shared DirectoryFileMatcher.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.util.regex.Pattern;

final class BioViewFileMatcher implements FileMatcher {

    // -- FileMatcher API methods

    @Override
    public FileMatch findMatch(File file, Pattern filePattern, String type) {
        if (BioViewImages.viewPattern().matcher(file.getName()).find()) {
            return new FileMatch(file, BioViewImages.labelFor(file), false, null, VirtualImageUtils.ImageType.BIOVIEW.getId());
        }
        else {
            return DirectoryFileMatcher.INSTANCE.findMatch(file, filePattern, type);
        }
    }

    @Override
    public boolean matchesPattern(String path, Pattern pattern) {
        return DirectoryFileMatcher.INSTANCE.matchesPattern(path, pattern);
    }

}
