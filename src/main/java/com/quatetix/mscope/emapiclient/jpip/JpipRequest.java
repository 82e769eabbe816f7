/*
 * Describes one JPIP request as an image position. It wraps the parent position, adds an id, a
 * region and a physical layer, and carries a future that reports when the request is done.
 */
package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.ImagePosition;
import annotation.actions.ImagePositionWrapper;

import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.util.concurrent.CompletableFuture;

public class JpipRequest extends ImagePositionWrapper {
    private final String requestId;
    private final MediaRegion region;
    private final PhysicalLayer layer;
    private final ImagePosition parentRequest;
    /**
     * Starts incomplete for each request. AbstractJpipImageProducer treats a completed future as a
     * finished request and skips rendering for it.
     */
    private final CompletableFuture<Void> state = new CompletableFuture<Void>();

    public JpipRequest(ImagePosition parentRequest, String requestId, MediaRegion region,PhysicalLayer layer) {
        super(parentRequest);
        this.parentRequest = parentRequest;
        this.requestId = requestId;
        this.region=region;
        this.layer=layer;
    }
    
    /**
     * For a derived request, the region and layer are taken from the parent, so only the id
     * differs; the parent must not be null here.
     */
    public JpipRequest(JpipRequest parentRequest, String requestId) {
        super(parentRequest);
        this.parentRequest = parentRequest;
        this.requestId = requestId;
        this.region=parentRequest.getRegion();
        this.layer=parentRequest.getLayer();
    }

	public PhysicalLayer getLayer() {
		return layer;
	}

	public MediaRegion getRegion() {
		return region;
	}

	public ImagePosition getParentRequest() {
        return parentRequest;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Done once the reply to the request has ended or failed. */
    public CompletableFuture<Void> getState() {
        return state;
    }

    @Override
    public String toString() {
        // Region and layer must be non-null for this to build its text.
        return "JPIP Request #" + getRequestId() + ": "+region.toString()+" from layer "+layer.getIndex();
    }
}
