package com.quatetix.mscope.viewer.component.savestate.view;

import annotation.actions.MessageBundle;
import annotation.actions.ObservableCollection;
import annotation.actions.Triple;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateSnapshot;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A result provider that prompts the user to save a local file. The save dialog
 * will include the ability to save a title and description along with the local
 * save file.
 * 
 */
public class ViewerStateSaveFileDialog implements
        ResultProvider<Triple<File, String, String>> {

    private final String title;
    private final ObservableCollection<ViewerStateSnapshot> stateSupplier;

    /**
     * Constructs a <code>ViewerStateSaveFileDialog</code> instance.
     * 
     * @param title
     *            the title that will appear in the dialog. May not be null.
     * @param stateSupplier
     *            the snapshot being saved. May not be null.
     */
    public ViewerStateSaveFileDialog(final String title,
            final ObservableCollection<ViewerStateSnapshot> stateSupplier) {
        this.title = title;
        this.stateSupplier = stateSupplier;
    }

    /**
     * {@inheritDoc}
     * 
     * @param callback
     *            the callback to be invoked when the modal dialog is completed.
     *            If the user canceled the operation, the callback is not
     *            invoked.
     */
    @Override
    public void open(
            final ResultCallback<Triple<File, String, String>> callback) {

        SwingThreads.invokeLater(new Runnable() {

            @Override
            public void run() {

                final JFileChooser fileChooser = createFileChooser();
                fileChooser.setDialogTitle(title);
                fileChooser.setMultiSelectionEnabled(false);
                final ViewerStateSaveDialogAccessory accessoryPanel =
                        createAccessory(stateSupplier.get());
                fileChooser.setAccessory(accessoryPanel);
                File toSave = null;
                while (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {

                    toSave = fileChooser.getSelectedFile();
                    if (!toSave.getName().endsWith(".msv")) {
                        toSave = new File(toSave.getParentFile(), toSave.getName() + ".msv");
                    }
                    if (toSave.exists() && confirmOverwrite(toSave) != JOptionPane.YES_OPTION) {
                        toSave = null;
                    }

                    if (toSave != null) {
                        break;
                    }
                }

                if (toSave != null) {
                    callback.onResult(new Triple<File, String, String>(toSave,
                                                accessoryPanel.getTitle(),
                                                accessoryPanel.getDescription()));
                }
            }
        });
    }

    /**
     * Creates a new file chooser to be displayed.
     * 
     * @return a non-null instance of type {@link JFileChooser}.
     */
    protected JFileChooser createFileChooser() {

        return new JFileChooser();
    }

    /**
     * Creates a new file chooser accessory panel for the given state.
     * 
     * @param state
     *            the state to use as initial values. May not be null.
     * @return A non-null instance of type
     *         <code>ViewerStateSaveDialogAccessory</code>.
     */
    protected ViewerStateSaveDialogAccessory createAccessory(ViewerStateSnapshot state) {
        return new ViewerStateSaveDialogAccessoryImpl(state);
    }

    /**
     * Prompts the user to confirm file overwrite.
     * 
     * @param file
     *            the instance being overwritten. May not be null.
     * @return An integer representing a 'YES_NO_OPTION'.
     */
    protected int confirmOverwrite(final File file) {
        return JOptionPane.showConfirmDialog(null,
                                             MessageBundle.getString("viewer.savestate.file.save.dialog.overwrite.text",
                                                                      file.getName()),
                                             MessageBundle.getString("viewer.savestate.file.save.dialog.overwrite.title"),
                                             JOptionPane.YES_NO_OPTION);
    }

}
