package annotation.actions;

import javax.swing.JComponent;

/**
 * Makes the dialogs in which the user tells where and how an image is exported.
 */
interface DialogFactory {
    FilenameProvider createFilenameProvider(JComponent parent);

    FilePicker createFileSavePicker(JComponent parent);

    ResolutionChooser createResolutionChooser(TileFinder resolver, JComponent parent);
}
