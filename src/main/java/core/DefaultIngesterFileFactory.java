/*
 * Builds an IngesterFile for a file, with the format taken from VirtualImageUtils. The related
 * files are the image's other files, listed only when the pool opens it as a VirtualImageFile. The
 * image is checked back into the pool on each path that got one.
 */
package core;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a slide file from its format and, when the pool can open it, the files it is made of.
 */
public class DefaultIngesterFileFactory implements IngesterFileFactory {

    @Override
    public IngesterFile createIngesterFile(File file) throws IOException {
        List<File> relatedFiles = new ArrayList<File>();
        // A null result leaves the related list empty; any other image is checked back in by one
        // of the branches below.
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file);
        if (image instanceof VirtualImageFile) {
            try {
                for (File part : ((VirtualImageFile) image).getAllFiles()) {
                    // Absolute paths are compared, so the file itself is left out even when it was
                    // given as a relative path.
                    if (!part.getAbsoluteFile().equals(file.getAbsoluteFile())) {
                        relatedFiles.add(part);
                    }
                }
            } catch (MScopeException e) {
                // A failure listing the parts surfaces as IOException, the method's declared
                // exception; the finally block still checks the image in.
                throw new IOException(e);
            } finally {
                VirtualImagePool.getInstance().checkIn(image);
            }
        } else if (image != null) {
            VirtualImagePool.getInstance().checkIn(image);
        }
        return new IngesterFile(file, VirtualImageUtils.getFormat(file), relatedFiles);
    }
}
