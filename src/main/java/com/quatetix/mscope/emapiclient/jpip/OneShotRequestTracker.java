package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.JpipChannel;
import annotation.actions.JpipConnection;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

class OneShotRequestTracker extends AbstractJpipRequestTracker {
    public OneShotRequestTracker(JpipChannel channel, JpipRequestListener listener) {
        super(listener, channel);
    }

    @Override
    public void dataReceived(JpipConnection connection) {
        // We simply ignore the fact that we are getting data in.
    }

    @Override
    public void responseCompleted(JpipConnection con) {
        if(isSameRequest(con)) {
            // TODO: figure out if this is really correct (as I would expect a partial in the middle of a progressive stream)
            fireRequest(true);
        }
    }

    @Override
    public void handleDataBin(DataBin bin, JpipConnection con) {
        // We ignore intermediate updates, so nothing to do here.
    }
}
