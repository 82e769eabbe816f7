package annotation.actions;

import com.quatetix.mscope.imaging.util.ImageRequest;

import javax.swing.JComponent;

/**
 * The dialogs of the exports: the file an image is saved to and the resolution it is exported at.
 */
final class ExportHelper {
    /** Where the dialogs come from: Swing's file and option dialogs. */
    static DialogFactory dialogs = new FileDialogFactory();

    private ExportHelper() {
    }

    /** The file dialogs over the component. */
    static FileDialogs dialogsFor(JComponent parent) {
        return new FileDialogs(parent);
    }

    /** The dialog that lets the user choose among the resolutions the finder offers. */
    static ResolutionChooser resolverFor(TileFinder finder, JComponent parent) {
        return dialogs.createResolutionChooser(finder, parent);
    }

    /**
     * The file dialogs over a component.
     */
    static class FileDialogs {
        private final JComponent parent;

        FileDialogs(JComponent parent) {
            this.parent = parent;
        }

        /**
         * Lets the user choose the file an image of the media is saved to, proposing a name made of the media's name
         * and the image's size.
         *
         * @return the path, or null when the user chose none
         */
        String chooseFile(String mediaName, final ImagePosition position, ImageRequest request, FilePathResolver kind) {
            return dialogs.createFilenameProvider(parent).resolveFilename(mediaName, new MediaInfoProvider() {
                @Override
                public com.quatetix.mscope.common.media.AnchorPosition getViewSize() {
                    return position.getViewSize();
                }
            }, request, kind);
        }
    }
}
