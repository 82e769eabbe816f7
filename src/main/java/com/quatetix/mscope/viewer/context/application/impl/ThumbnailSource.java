package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.ImageRequest;

/**
 * What the thumbnail of a saved viewer state is made of: the image the active display shows.
 */
public interface ThumbnailSource {

    /**
     * Hands the image shown to the callback; not at all when there is none.
     */
    void requestImage(ImageRequest.ImageCallback callback);
}
