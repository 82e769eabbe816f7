/*
 * Keeps the scanner service, the media list whose directory is scanned, the result view and the
 * preferences together in one object. It starts out holding the directory the list shows now, and
 * attaches a restart listener to the list so that later changes reach this controller.
 */
package annotation.actions;

import core.ScannerService;

import com.quatetix.mscope.common.standalone.ConfigParameters;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Restarts the scanner on the folder the user chose, with the media list emptied
 * (see {@link ScannerRestartListener}).
 */
public class ScannerController {

    static final Logger logger = Logger.getLogger(ScannerController.class);

    static final Object LOCK = new Object();

    File scannedDirectory;

    final MediaListView directorySource;

    final ScannerService scannerService;

    final MediaComponent resultView;

    final ConfigParameters preferences;

    public ScannerController(ScannerService scannerService, MediaListView directorySource, MediaComponent resultView,
            ConfigParameters preferences) {
        this.scannerService = scannerService;
        this.directorySource = directorySource;
        this.resultView = resultView;
        this.preferences = preferences;
        // The directory is read before the listener is added, so the field is already set before
        // any change notice arrives.
        scannedDirectory = directorySource.getDirectory();
        // The listener is given this controller, so it can reach these package-visible fields.
        directorySource.addListener(new ScannerRestartListener(this));
    }
}
