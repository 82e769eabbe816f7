package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.JpipChannel;
import annotation.actions.JpipConnection;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

class ProgressiveRequestTracker extends AbstractJpipRequestTracker {
    // TODO: Have the tracker adjust thresholds depending on load.
    // Possibly have the thresholds be backed off (times 2) based on the time to decode an update
    private volatile long nextThreshold;
    private volatile long binCount;

    public ProgressiveRequestTracker(JpipChannel channel, JpipRequestListener listener) {
        super(listener, channel);
    }

    @Override
    public void setCurrentRequest(JpipRequest newRequest) {
        super.setCurrentRequest(newRequest);
        nextThreshold = 0L;
        binCount = 0L;
    }

    @Override
    public void dataReceived(JpipConnection connection) {
        this.binCount++;
    }

    @Override
    public void responseCompleted(JpipConnection con) {
        boolean eor = isSameRequest(con);
        if(eor || isCompatibleRequest(con)) { fireRequest(eor); }
    }

    @Override
    public void handleDataBin(DataBin bin, JpipConnection con) {
        this.binCount++;
        if (isSameRequest(con) && binCount >= nextThreshold) {
            // TODO: research optimal step size for increasing update thresholds based on real world images.
            this.nextThreshold = Math.round(Math.pow(Math.max(this.nextThreshold, 2L), 2));
            fireRequest(false);
        }
    }
}
