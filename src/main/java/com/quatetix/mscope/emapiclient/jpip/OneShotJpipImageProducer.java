package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.JpipChannel;
import annotation.actions.JpipClientSettings;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.SingleBufferedKakaduRenderer;

import java.net.URL;

/**
 * A one-shot JPIP image producer, implemented on top of the
 * Kakadu JPEG2000 decoding library.
 */
class OneShotJpipImageProducer extends AbstractJpipImageProducer {
    OneShotJpipImageProducer(URL url, MediaRequest mediaRequest, MediaArea bounds, JpipClientSettings settings, ImageProducerContext context) {
        super(url, mediaRequest, bounds, settings, context);
    }

    @Override
    protected KakaduDecoder createDecoder() {
        return new SingleBufferedKakaduRenderer();
    }

    @Override
    protected JpipRequestTracker createTracker(JpipChannel channel, JpipRequestListener listener) {
        return new OneShotRequestTracker(channel, listener);
    }

    @Override
    protected void decodeRequest(JpipRequest request) {
        // We effectively execute a request as soon as we get it, as we ignore any completed DataBins anyway.
        submitRequest(request);
    }
}
