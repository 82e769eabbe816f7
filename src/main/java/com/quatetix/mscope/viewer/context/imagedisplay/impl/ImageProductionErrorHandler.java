/*
 * Turns image production failures into messages posted on the event bus under "imagedownload".
 * Error events are retried when they are recoverable and come from a RetryableProcess, and are
 * reported otherwise. Download exceptions from executed processes are mapped to an event type and
 * reported the same way. Each report looks up a message key built from the lower-cased event type
 * and appends any details.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.EventListener;
import annotation.actions.MessageBundle;
import annotation.actions.RetryableProcess;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent.EventType;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;

import org.apache.log4j.Logger;

public class ImageProductionErrorHandler implements EventListener<ProductionKey, ImageProductionEvent>, FailureHandler {
    private final EventBus eventBus;
    private final static Logger LOG = Logger.getLogger(ImageProductionErrorHandler.class);

    public ImageProductionErrorHandler(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void handleFailure(ProcessExecutable command, Exception exception) {
        // Only DownloadException is handled; any other exception passes through with no report.
        if (exception instanceof DownloadException) {
            DownloadException downloadException = (DownloadException)exception;
            EventType eventType = EventType.UNKNOWN_ERROR;
            // NOT_FOUND maps to IMAGE_UNAVAILABLE, ACCESS_DENIED to ACCESS_DENIED, and any other
            // reason stays UNKNOWN_ERROR.
            switch (downloadException.getReason()) {
                case NOT_FOUND:
                    eventType = EventType.IMAGE_UNAVAILABLE;
                    break;
                case ACCESS_DENIED:
                    eventType = EventType.ACCESS_DENIED;
                    break;
            }
            reportError(eventType, downloadException.getMessage());
        }
    }

    @Override
    public void valueChanged(ProductionKey source, ImageProductionEvent event) {
        if (event.isError()) {
            // Retry error if possible
            if (event.isRecoverable() && source instanceof RetryableProcess) {
                // A retried error produces only a log line and an info message; no error text is
                // posted for it.
                LOG.info("Recoverable error "+event.getType()+" ("+event.getDetails()+") occurred, retrying ...");
                this.eventBus.info("imagedownload", MessageBundle.getString("imageproduction.error.download.retry"));
                ((RetryableProcess) source).retry();
            }
            else {
                reportError(event.getType(),event.getDetails());
            }
        }
    }

    private void reportError(EventType type, String details) {
        // With the default enum toString, ACCESS_DENIED yields the key
        // viewer.imagedisplay.error.access_denied.
        String errorLabel = type.toString().toLowerCase();

        String errorText;
        if (!StringUtils2.isEmpty(details)) {
            errorText = MessageBundle.getString("viewer.imagedisplay.error."+errorLabel)+"\nDetails: "+details;
        }
        else {
            errorText = MessageBundle.getString("viewer.imagedisplay.error."+errorLabel);
        }

        this.eventBus.error("imagedownload", errorText);
    }
}
