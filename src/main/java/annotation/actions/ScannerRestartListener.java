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
        synchronized (ScannerController.lock()) {
            try {
                if (!ScannerController.scannedDirectory(outer).equals(ScannerController.directorySource(outer).getDirectory())) {
                    ScannerController.setScannedDirectory(outer, ScannerController.directorySource(outer).getDirectory());
                    ScannerController.scannerService(outer).stop();
                    ScannerController.resultView(outer).setResults(Collections.emptyList());
                    ScannerController.scannerService(outer).start(buildScanParams());
                }
            } catch (final Exception e) {
                ScannerController.log().error("Error restarting scanner service with Directory: " + ScannerController.directorySource(outer).getDirectory().getAbsolutePath(), e);
            }
        }
    }

    private Map buildScanParams() {
        final Map scanParams = new HashMap();
        scanParams.put("dirToScan", ScannerController.directorySource(outer).getDirectory().getAbsolutePath());
        scanParams.put("ScanAboveDate", ScannerController.preferences(outer).get("ScanAboveDate", false));
        return scanParams;
    }
}
