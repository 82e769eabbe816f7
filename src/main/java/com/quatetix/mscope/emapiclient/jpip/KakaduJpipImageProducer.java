package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.JpipChannel;
import annotation.actions.JpipClientSettings;
import annotation.actions.JpipConnectionListener;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.imaging.decoding.kakadu.DoubleBufferedKakaduRenderer;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoder;

import java.awt.Point;
import java.net.URL;

/**
 * An ImageProducer for use with the Kakadu JPEG2000 decoding library
 * that uses JPIP as its source.
 */
class KakaduJpipImageProducer extends AbstractJpipImageProducer implements JpipConnectionListener {
    private JpipRequest currentRequest;
    private boolean dirty = false;

    KakaduJpipImageProducer(URL url, MediaRequest mediaRequest, MediaArea bounds, JpipClientSettings settings, ImageProducerContext context) {
        super(url, mediaRequest, bounds, settings, context);
    }

    @Override
    protected KakaduDecoder createDecoder() {
        return new DoubleBufferedKakaduRenderer();
    }

    @Override
    protected JpipRequestTracker createTracker(JpipChannel channel, JpipRequestListener listener) {
        return new ProgressiveRequestTracker(channel, listener);
    }

    @Override
    protected void decodeRequest(JpipRequest request) {
        boolean needDecodingRun = false;
        // Outside of an update every request is decoded.
        if(!dirty) {
            needDecodingRun = true;
            // We will need a new rendering job when the view has changed "a lot".
        } else if (currentRequest != null) {
            MediaRegion newRegion = request.getRegion();
            MediaRegion oldRegion = currentRequest.getRegion();
            needDecodingRun |= !(oldRegion.getSize().equals(newRegion.getSize()));
            needDecodingRun |= (centerDistance(oldRegion, newRegion) > 64);
        } else {
            needDecodingRun = true;
        }
        // We do not store a new request for rendering when we do not see the need.
        if (needDecodingRun) {
            currentRequest = request;
            submitRequest(currentRequest);
            // Trigger a rendering run.
            onRequestUpdate(currentRequest, false);
        }
    }

    private int centerDistance(MediaRegion r1, MediaRegion r2) {
        Point r1Center = new Point(r1.getX() + r1.getWidth() / 2, r1.getY() + r1.getHeight() / 2);
        Point r2Center = new Point(r2.getX() + r2.getWidth() / 2, r2.getY() + r2.getHeight() / 2);

        return (int) Math.round(Math.sqrt(Math.pow(r1Center.x - r2Center.x, 2) + Math.pow(r1Center.y - r2Center.y, 2)));
    }

    @Override
    public void beginUpdate() {
        dirty = true;
    }

    @Override
    public void endUpdate() {
        if (dirty) {
            JpipRequest latest = this.getCurrentRequest();
            dirty = false;
            if (latest != currentRequest) {
                currentRequest = latest;
                submitRequest(currentRequest);
            }
        }
    }
}
