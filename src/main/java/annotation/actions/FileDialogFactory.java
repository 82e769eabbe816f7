/*
 * Creates the file, filename and resolution dialogs for export, and hands one shared
 * last-directory property to the filename provider and the save picker.
 */
package annotation.actions;

import java.io.File;

import javax.swing.JComponent;

class FileDialogFactory 
    implements DialogFactory {
    /**
     * Starts as null, so the first dialog opens in the file chooser's default directory;
     * `FileSavePicker` updates it after each accepted save.
     */
    private final MutableProperty<File> lastDirectory = new MutableProperty<File>(
            null);

    @Override
    public FilenameProvider createFilenameProvider(JComponent parent) {
        return new FilenameProviderImpl(lastDirectory, parent);
    }

    @Override
    public FilePicker createFileSavePicker(JComponent parent) {
        return new FileSavePicker(lastDirectory, parent);
    }

    @Override
    public ResolutionChooser createResolutionChooser(TileFinder resolver,
            JComponent parent) {
        return new ResolutionChooserImpl(resolver, parent);
    }
}
