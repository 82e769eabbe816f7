/*
 * Accepts a file when its name contains a match of BioViewImages' primary or secondary pattern,
 * using find rather than a whole-name match.
 */
package annotation.actions;

import java.io.File;
import java.io.FileFilter;

final class BioViewFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return BioViewImages.primaryPattern().matcher(file.getName()).find() ||
                BioViewImages.secondaryPattern().matcher(file.getName()).find();
    }

}
