/*
 * Accepts a file when its name contains a match for either the primary or the secondary BioView
 * pattern.
 */
package annotation.actions;

import java.io.File;
import java.io.FileFilter;

final class KeClosure2 implements FileFilter {

    @Override
    public boolean accept(File file) {
        return BioViewImages.primaryPattern().matcher(file.getName()).find() ||
                BioViewImages.secondaryPattern().matcher(file.getName()).find();
    }

}
