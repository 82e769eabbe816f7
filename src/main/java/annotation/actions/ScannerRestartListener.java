/*
 * Restarts the directory scanner when a model change shows a new directory. It stops the service,
 * clears the results and starts a new scan built from the current directory and the ScanAboveDate
 * preference.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class ScannerRestartListener implements ModelChangeListener {
    final ScannerController outer;

    ScannerRestartListener(final ScannerController controller) {
        outer = controller;
    }

    public void modelChanged(final ModelChangeEvent c) {
        // The class-wide lock serializes restarts, so two events cannot interleave one stop and
        // start with another.
        synchronized (ScannerController.LOCK) {
            try {
                // Events that leave the directory unchanged do nothing. equals is called on
                // scannedDirectory, so that field has to be non-null.
                if (!outer.scannedDirectory.equals(outer.directorySource.getDirectory())) {
                    // The directory is recorded before stopping, so if stop or start throws, the
                    // next event with the same directory does not retry.
                    outer.scannedDirectory = outer.directorySource.getDirectory();
                    outer.scannerService.stop();
                    outer.resultView.setResults(Collections.emptyList());
                    outer.scannerService.start(buildScanParams());
                }
            } catch (final Exception e) {
                ScannerController.logger.error("Error restarting scanner service with Directory: " + outer.directorySource.getDirectory().getAbsolutePath(), e);
            }
        }
    }

    private Map buildScanParams() {
        // Raw map with two entries: the absolute path of the directory to scan, and the stored
        // ScanAboveDate parameter.
        final Map scanParams = new HashMap();
        scanParams.put("dirToScan", outer.directorySource.getDirectory().getAbsolutePath());
        scanParams.put("ScanAboveDate", outer.preferences.getParameter("ScanAboveDate", false));
        return scanParams;
    }
}
