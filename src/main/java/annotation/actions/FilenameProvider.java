package annotation.actions;

import com.quatetix.mscope.imaging.util.ImageRequest;

/**
 * Provides a filename for the snapshot image
 * 
 * 
 */
public interface FilenameProvider {
    /**
     * @return the resolved name of the file
     */
    String resolveFilename(
            String title, 
            MediaInfoProvider mediaInfo, 
            ImageRequest image,
            FilePathResolver pathResolver);
}
