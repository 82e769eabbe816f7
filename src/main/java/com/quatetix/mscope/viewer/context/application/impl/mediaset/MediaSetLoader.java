package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import actions.MediaSetKind;

import annotation.actions.MediaSetCatalog;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.service.mediaset.MediaSetMessageCodec;

/**
 * Loads a media set from the media server's media set API: {@code ?kind=<kind>&name=<name>} answers the media set
 * message.
 */
class MediaSetLoader implements Processor<MediaSetKind, MediaSetCatalog> {
    private final SimpleMediaCommClient client;

    MediaSetLoader(SimpleMediaCommClient client) {
        this.client = client;
    }

    @Override
    public MediaSetCatalog process(MediaSetKind kind) throws Exception {
        return new ResolvedMediaSet(kind, MediaSetMessageCodec.parseMediaSet(
                client.get("kind", kind.getKind(), "name", kind.getName())));
    }
}
