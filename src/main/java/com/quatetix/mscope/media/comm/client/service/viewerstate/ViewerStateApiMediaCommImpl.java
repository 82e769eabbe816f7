/*
 * Reads and saves viewer states through one SimpleMediaCommClient. getViewerState sends a get with
 * the id, and saveViewerState turns a ViewerStateImpl into a ViewerStateMsg and posts its bytes.
 * Both hand the answered bytes to parse, which rebuilds a ViewerStateImpl that includes the dates
 * the server sets.
 */
package com.quatetix.mscope.media.comm.client.service.viewerstate;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerStateMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerViewMsg;
import com.google.protobuf.ByteString;

import java.io.IOException;

/**
 * The viewer state API of the media server: {@code ?id=<number>} answers the state of that number, a posted state
 * is saved and answered as the server keeps it (both as a {@code ViewerStateMsg}).
 */
public class ViewerStateApiMediaCommImpl implements ViewerStateApi {
    private final SimpleMediaCommClient client;

    public ViewerStateApiMediaCommImpl(SimpleMediaCommClient client) {
        this.client = client;
    }

    public ViewerState getViewerState(int id) throws IOException, DownloadException {
        return parse(client.get("id", Integer.toString(id)));
    }

    public ViewerState saveViewerState(ViewerStateImpl state) throws IOException, DownloadException {
        // The dates are never set on the outgoing message, so a saved state's creation and
        // modification dates come only from the server's answer.
        ViewerStateMsg message = ViewerStateMsg.newBuilder().setId(state.getId()).setTitle(state.getTitle())
                .setDescription(state.getDescription()).setThumbnail(ByteString.copyFrom(state.getThumbnail()))
                .setView(ViewerViewMsg.newBuilder().setZoom(state.getZoom()).setRotation(state.getRotation())
                        .setCenterX(state.getCenterX()).setCenterY(state.getCenterY()))
                .build();
        return parse(client.post(message.toByteArray()));
    }

    private static ViewerState parse(byte[] bytes) throws IOException {
        // parseFrom throws InvalidProtocolBufferException, an IOException, when the bytes are not
        // a ViewerStateMsg; fields the answer leaves out read as their protobuf defaults, such as
        // 0 and empty text.
        ViewerStateMsg message = ViewerStateMsg.parseFrom(bytes);
        ViewerViewMsg view = message.getView();
        return new ViewerStateImpl(message.getId(), message.getTitle(), message.getDescription(),
                message.getThumbnail().toByteArray(), view.getZoom(), view.getRotation(), view.getCenterX(),
                view.getCenterY(), message.getCreationDate(), message.getModificationDate());
    }
}
