/*
 * Base for image producers that fetch JPEG2000 data over JPIP and decode it with Kakadu. The
 * constructor takes a data-bin cache for the media request from a registry shared by all
 * producers, builds the JPIP client on it, and wires a Kakadu decode session to the same cache.
 * Subclasses supply the decoder, the request tracker and the decoding of a request. requestImage
 * creates a request and hands it to the tracker and to decodeRequest, and the tracker reports back
 * through onRequestUpdate, which renders on the context's executor. The session opens when the bin
 * of class 6, id 0 arrives.
 */
package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.EventDispatcher;
import annotation.actions.EventListener;
import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageSource;
import annotation.actions.JpipChannel;
import annotation.actions.JpipClient;
import annotation.actions.JpipClientSettings;
import annotation.actions.JpipConnection;
import annotation.actions.JpipConnectionListener;
import annotation.actions.JpipEndpoint;
import annotation.actions.MediaRequest;
import annotation.actions.NoopExecutor;
import annotation.actions.Observable2;
import annotation.actions.ResponseHeaders;
import annotation.actions.SlideContent;
import annotation.actions.ValueWrapper;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduJpipDecoder;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.net.URL;

import kdu_jni.KduException;

import org.apache.log4j.Logger;

/**
 * An ImageProducer for use with the Kakadu JPEG2000 decoding library
 * that uses JPIP as its source.
 */
abstract class AbstractJpipImageProducer implements JpipConnectionListener, JpipRequestListener, ImageProducer {
    private static final Logger logger = Logger.getLogger(AbstractJpipImageProducer.class);
    /**
     * The registry is static, so producers for the same media request share one cache. Every
     * acquire in the constructor must be matched by a release, which destroy performs in a finally
     * block.
     */
    private static final JpipSessionRegistry sessionRegistry = new JpipSessionRegistry();

    private final EventDispatcher<ProductionKey, ImageProductionEvent> eventDispatcher = new EventDispatcher();

    private final MediaRequest imageSource;
    private final JpipClient jpipClient;
    private final NoopExecutor resources;
    private final KakaduDecoder decoder;
    private final KakaduJpipDecoder decodeSession;
    private final JpipRequestTracker requestTracker;

    /**
     * Written by requestImage and read by subclasses through getCurrentRequest; each new request
     * replaces the previous one.
     */
    private JpipRequest currentRequest;

    protected AbstractJpipImageProducer(URL url, MediaRequest mediaRequest, MediaArea bounds, JpipClientSettings settings, ImageProducerContext context) {
        this.imageSource = mediaRequest;
        this.resources = context.getExecutor();

        JpipDataBinCache cache = sessionRegistry.acquire(mediaRequest);
        jpipClient = new JpipClient(new JpipEndpoint(url), cache, bounds, settings);
        // The producer listens to the channel only until the bin that opens the decode session
        // arrives; handleDataBin then removes it.
        jpipClient.getChannel().addListener(this);

        // Passing this makes the producer the tracker's listener, so request updates come back
        // through onRequestUpdate.
        requestTracker = createTracker(jpipClient.getChannel(), this);

        // This abstract method is called from the constructor, so subclass fields are not yet
        // initialised when it runs; the same holds for createTracker above.
        decoder = createDecoder();
        // The session shares the cache with jpipClient, so the bins the client stores are what the
        // session decodes.
        decodeSession = new KakaduJpipDecoder(cache, decoder);
    }

    protected abstract KakaduDecoder createDecoder();
    protected abstract JpipRequestTracker createTracker(JpipChannel channel, JpipRequestListener listener);
    protected abstract void decodeRequest(JpipRequest request);

    @Override
    public void destroy() {
        // The registry release sits in finally so the shared cache is returned even if closing the
        // dispatcher, the client or the session throws. The steps after the finally block run only
        // when none of those calls threw.
        try {
            eventDispatcher.destroy();
            jpipClient.close();
            decodeSession.close();
        }
        finally {
            sessionRegistry.release(imageSource);
        }
        decoder.destroy();
        requestTracker.release();
        resources.close();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return imageSource;
    }

    @Override
    public void requestImage(ImagePosition requestedPos,ImageRequest request) {
            // The tracker is switched to the new request before decodeRequest runs, so responses
            // for it can already be matched against it.
            currentRequest = jpipClient.createRequest(requestedPos);
            requestTracker.setCurrentRequest(currentRequest);
            decodeRequest(currentRequest);
    }

    @Override
    public ImageSource<ImageData> getImageSource() {
        return decodeSession.getRenderer();
    }

    @Override
    public void onRequestUpdate(final JpipRequest request,final boolean finalRequest) {
        // Captured into a final local so the anonymous Runnable can use it.
        final KakaduJpipDecoder session = decodeSession;
        // Rendering is scheduled only for a non-null request whose state future is not yet
        // complete, and only while the session is running; updates for null or finished requests
        // are dropped.
        boolean requestActive = (request != null && !request.getState().isDone());
        if(decodeSession != null && decodeSession.isRunning() && requestActive) {
            // Rendering runs on the context's executor, not on the caller's thread. Failures are
            // only logged, so they do not escape the task.
            resources.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        session.render(request, finalRequest);
                    } catch (Exception e) {
                        logger.error("Error while trying to decode JPEG2000 image", e);
                    }
                }
            });
        }
    }

    public void dataReceived(JpipConnection connection) {
        // Nothing to do here.
    }

    public void responseCompleted(JpipConnection connection) {
        // Nothing to do here.
    }

    public void handleDataBin(DataBin bin, JpipConnection connection) {
        // The bin with class 6 and id 0 is taken as the sign that the session can be opened. The
        // listener is removed before open is called, so later bins never trigger another open,
        // even after a KduException, which is only logged.
        if(bin.getBinClass() == 6 && bin.getBinId() == 0) {
            try {
                jpipClient.getChannel().removeListener(this);
                decodeSession.open();
            } catch (KduException e) {
                logger.info("Error while using Kakadu for JPEG2000 decoding", e);
            }
        }
    }

    public void statusReceived(int statusCode, String statusMessage, ResponseHeaders headers) {
        // Nothing to do here.
    }

    /**
     * This runs only while the producer is still registered on the channel, that is, before the
     * class 6, id 0 bin arrives. It does not release the registry cache; that still needs destroy.
     */
    public void connectionClosed(JpipConnection con) {
        jpipClient.close();
        decodeSession.close();
    }

    @Override
    public Observable2<SlideContent> getSlideContent() {
        // A fresh wrapper holding SlideContent.NONE is returned on each call.
        return new ValueWrapper<SlideContent>(SlideContent.NONE);
    }

    @Override
    public void endUpdate() {
        // Nothing to do here.
    }

    @Override
    public void beginUpdate() {
        // Nothing to do here.
    }

    /**
     * Null until the first requestImage call.
     */
    protected JpipRequest getCurrentRequest() {
        return currentRequest;
    }

    protected void submitRequest(JpipRequest request) {
        // Lets subclasses send a request through the JPIP client; requestImage itself does not
        // submit.
        jpipClient.submit(request);
    }

    @Override
    public void addListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
        eventDispatcher.addListener(listener);
    }

    @Override
    public void removeListener(EventListener<ProductionKey, ImageProductionEvent> listener) {
        eventDispatcher.removeListener(listener);
    }
}
