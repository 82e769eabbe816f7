/*
 * Asks the user for a single file through an open dialog shown on the Swing thread, and passes the
 * chosen file to the callback.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.ResultProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A result provider that asks the user for a saved viewer state file to load. If the user cancels, the callback
 * is not invoked.
 */
public class LoadFileProvider implements ResultProvider<File> {

    private final String title;
    private final FileFilter filter;

    public LoadFileProvider(final String title, final FileFilter filter) {
        this.title = title;
        this.filter = filter;
    }

    @Override
    public void open(final ResultCallback<File> callback) {
        // open returns at once; the dialog is built and shown later on the Swing thread, so the
        // callback runs there as well.
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogTitle(title);
                // Only one file can be picked, so getSelectedFile gives the whole choice.
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setFileFilter(filter);
                // Any answer other than approve, such as cancel or an error, leaves the callback
                // uncalled.
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    callback.onResult(fileChooser.getSelectedFile());
                }
            }
        });
    }
}
