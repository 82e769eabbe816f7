package annotation.actions;

import com.quatetix.mscope.imaging.util.ImageRequest;

import java.io.File;

import javax.swing.JComponent;

/**
 * <code>FilenameProviderImpl</code> implementation that chains to a
 * <code>FilePicker</code> to provides a file matching the snapshot rendering.
 * <p/>
 * This <code>FilenameProvider</code> builds a default path for the image and
 * lets the user pick the final file starting from the last directory used.
 * 
 * 
 */
class FilenameProviderImpl 
    implements FilenameProvider {
    /**
     * Implementation requires the last directory exported to and the parent
     * component for the file dialog.
     * 
     * @param lastDirectory
     * @param parent
     */
    FilenameProviderImpl(
            MutableProperty<File> lastDirectory, 
            JComponent parent) {
        picker = new FileSavePicker(lastDirectory, parent);
    }
    
    @Override
    public String resolveFilename(
            String title, 
            MediaInfoProvider mediaInfo, 
            ImageRequest image, 
            FilePathResolver pathResolver) {
        String path = ImageBuffers.buildFilename(
                title, 
                mediaInfo, 
                image,
                pathResolver.getDirectory());
        return picker.pickFile(path, pathResolver);
    }

    private final FilePicker picker;
}
