/*
 * Creates JPIP image producers backed by Kakadu and refuses when the native libraries are
 * unavailable. createProducer picks a OneShotJpipImageProducer when the context carries the
 * ONE_SHOT_PRODUCTION flag, and a KakaduJpipImageProducer otherwise. jpipFactory exposes this as
 * an ImageProducerFactory for the jpip protocol, always using the shared default settings.
 */
package com.quatetix.mscope.emapiclient.jpip;

import annotation.actions.JpipClientSettings;
import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.emapiclient.provider.ImageProducer;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerFactory;

import java.net.URL;

import kdu_jni.KakaduNativeLibraryLoader;

public class JpipImageProducerFactory {
    /**
     * The same settings object is used by every producer made through jpipFactory.
     */
    public static final JpipClientSettings defaultSettings = new JpipClientSettings();

    public static ImageProducer createProducer(URL url, MediaRequest mediaRequest, MediaArea bounds, JpipClientSettings settings, ImageProducerContext context) {
        // Checked before any producer is built, so no JPIP client or cache is set up when Kakadu
        // cannot be loaded.
        if (!KakaduNativeLibraryLoader.isKakaduAvailable()) {
            throw new UnsupportedOperationException("Native JPEG2000 Libraries are not available, cannot open JPEG2000 images.");
        }
        if (context.hasFlag(ImageProducerContext.Flag.ONE_SHOT_PRODUCTION)) {
            return new OneShotJpipImageProducer(url, mediaRequest, bounds, settings, context);
        } else {
            return new KakaduJpipImageProducer(url, mediaRequest, bounds, settings, context);
        }
    }

    public static final ImageProducerFactory jpipFactory = new ImageProducerFactory() {
        @Override
        public boolean supports(String protocol, String mimeType) {
            // Matches on the protocol alone, ignoring case and the MIME type; for example, "JPIP"
            // with any MIME type is supported.
            return "jpip".equalsIgnoreCase(protocol);
        }

        @Override
        public ImageProducer create(URL url, MediaRequest mediaRequest, ImageProducerContext context, MediaArea bounds) {
            if (!KakaduNativeLibraryLoader.isKakaduAvailable()) {
                throw new UnsupportedOperationException("Native JPEG2000 Libraries are not available, cannot open JPEG2000 images.");
            }

            return createProducer(url, mediaRequest, bounds, defaultSettings, context);
        }
    };
}
