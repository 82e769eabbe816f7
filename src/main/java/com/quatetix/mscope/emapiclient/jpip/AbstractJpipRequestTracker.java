/*
 * Base for request trackers that watch a JPIP channel and report the current request to a
 * listener. The constructor registers on the channel, and release unregisters and forgets the
 * request. Subclasses decide when to call fireRequest, using isSameRequest and isCompatibleRequest
 * to match a connection's image position against the current request. The current request is
 * volatile because it is set through setCurrentRequest and read from channel callbacks.
 */
package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.ImagePosition;
import annotation.actions.JpipChannel;
import annotation.actions.JpipConnection;
import annotation.actions.JpipConnectionListener;
import annotation.actions.ResponseHeaders;

public abstract class AbstractJpipRequestTracker implements JpipConnectionListener, JpipRequestTracker {
    protected final JpipRequestListener listener;
    protected final JpipChannel channel;
    private volatile JpipRequest currentRequest;

    public AbstractJpipRequestTracker(JpipRequestListener listener, JpipChannel channel) {
        this.listener = listener;
        this.channel = channel;
        // Registration happens inside the constructor, so the channel can call this object before
        // a subclass constructor has finished.
        channel.addListener(this);
    }

    /**
     * Sets the current request to notify about.
     */
    @Override
    public void setCurrentRequest(JpipRequest request) {
        // The request must not be null, since equals is called on it; an equal request leaves the
        // stored reference unchanged.
        if (!request.equals(currentRequest)) {
            currentRequest = request;
        }
    }

    @Override
    public void release() {
        channel.removeListener(this);
        currentRequest = null;
    }

    /**
     * Passes the current request, if any, to the listener;
     * {@code finalImage} marks the last update for that request.
     */
    protected void fireRequest(boolean finalImage) {
        // Read once into a local so that a concurrent release cannot null the field between the
        // check and the call.
        JpipRequest req = currentRequest;
        if (req != null) {
            listener.onRequestUpdate(req, finalImage);
        }
    }

    public void statusReceived(int statusCode, String statusMessage, ResponseHeaders headers) {
        // Nothing to do here.
    }

    public void connectionClosed(JpipConnection con) {
        // Nothing to do here.
    }

    protected boolean isSameRequest(JpipConnection con) {
        JpipRequest req = this.currentRequest;
        ImagePosition pos = con.getImagePosition();
        // Matches by request id only, and only when the connection's position is itself a
        // JpipRequest; any other position type gives false.
        return (req != null && pos instanceof JpipRequest && ((JpipRequest) pos).getRequestId().equals(currentRequest.getRequestId()));
    }

    protected boolean isCompatibleRequest(JpipConnection con) {
        ImagePosition pos = con.getImagePosition();
        if (pos instanceof JpipRequest) {
            JpipRequest jpipRequest = (JpipRequest) pos;
            JpipRequest req = this.currentRequest;
            // Looser than isSameRequest: a different request counts when its target equals the
            // current one's and its region intersects the current region.
            return (req != null && jpipRequest.getTarget().equals(req.getTarget())
                && jpipRequest.getRegion().intersects(req.getRegion()));
        }
        return false;
    }
}
