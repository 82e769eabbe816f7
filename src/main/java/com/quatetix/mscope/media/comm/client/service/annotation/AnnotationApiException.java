package com.quatetix.mscope.media.comm.client.service.annotation;

/**
 * The annotation service could not be reached or refused a request.
 */
public class AnnotationApiException extends Exception {

    public AnnotationApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
