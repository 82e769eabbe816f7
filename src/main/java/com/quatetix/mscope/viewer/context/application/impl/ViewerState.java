/*
 * Holds one viewer snapshot and converts it to and from two protobuf messages: one for the media
 * set and component states, and one for the view geometry. The field constructor takes its values
 * as given. The reading constructor checks both type names, then parses each byte array into the
 * same fields. getStateData and getViewData build the messages back from the fields, so reading
 * what they wrote gives back the same zoom, rotation, centre, media set kind and name, and
 * components in the same order.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import actions.MediaSetKind;
import actions.MediaSetKindImpl;

import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ComponentStateMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerApplicationStateMsg;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos.ViewerViewMsg;
import com.quatetix.mscope.viewer.component.SaveData;
import com.quatetix.mscope.viewer.component.SavedBytes;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A saved state of the viewer: the media set it showed (null for the one shown), the saved state of each component
 * by its identifier, and the view of the active display (its zoom, rotation and centre). Stored, it is the state
 * data of the type {@link #STATE_TYPE} and the view data of the type {@link #VIEW_TYPE}.
 */
public class ViewerState {

    /**
     * A stored state must carry exactly these two type names; the reading constructor rejects any
     * other pair before it parses anything.
     */
    static final String STATE_TYPE = "mscope.viewer.components";
    static final String VIEW_TYPE = "mscope.viewer.view";

    private final MediaSetKind mediaSet;
    /**
     * Maps each component identifier to its saved version and bytes; its iteration order decides
     * the order in which getStateData writes them.
     */
    private final Map<String, SaveData> components;
    private final double zoom;
    private final double rotation;
    private final double centerX;
    private final double centerY;

    public ViewerState(MediaSetKind mediaSet, Map<String, SaveData> components, double zoom, double rotation,
                       double centerX, double centerY) {
        this.mediaSet = mediaSet;
        this.components = components;
        this.zoom = zoom;
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Reads a stored state.
     *
     * @throws IllegalArgumentException when the data is not of a known type or cannot be read
     */
    public ViewerState(String stateType, byte[] stateData, String viewType, byte[] viewData) {
        // Both names must match, and a mismatch in either one throws, so bytes of a foreign format
        // are never handed to the parser.
        if (!STATE_TYPE.equals(stateType) || !VIEW_TYPE.equals(viewType)) {
            throw new IllegalArgumentException("Unknown viewer state " + stateType + ", " + viewType);
        }
        try {
            ViewerApplicationStateMsg state = ViewerApplicationStateMsg.parseFrom(stateData);
            // When the message has no kind, the media set stays null; getStateData writes that
            // back by leaving out both kind and name.
            mediaSet = state.hasMediaSetKind() ? new MediaSetKindImpl(state.getMediaSetKind(), state.getMediaSetName()) : null;
            // A LinkedHashMap keeps the components in message order; a repeated identifier keeps
            // the later entry's data at the earlier entry's position.
            components = new LinkedHashMap<String, SaveData>();
            for (ComponentStateMsg component : state.getComponentsList()) {
                components.put(component.getId(), new SavedBytes(component.getVersion(), component.getData().toByteArray()));
            }
            // The view bytes are parsed only after the state bytes parse cleanly, so a bad state
            // never reaches this line.
            ViewerViewMsg view = ViewerViewMsg.parseFrom(viewData);
            zoom = view.getZoom();
            rotation = view.getRotation();
            centerX = view.getCenterX();
            centerY = view.getCenterY();
        } catch (InvalidProtocolBufferException e) {
            // The protobuf error is kept as the cause, so callers handle one unchecked type for
            // both unknown types and unreadable bytes.
            throw new IllegalArgumentException(e);
        }
    }

    public MediaSetKind getMediaSet() {
        return mediaSet;
    }

    public Map<String, SaveData> getComponents() {
        return components;
    }

    public double getZoom() {
        return zoom;
    }

    public double getRotation() {
        return rotation;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public String getStateType() {
        return STATE_TYPE;
    }

    public byte[] getStateData() {
        // With a null media set, neither kind nor name is set, so the reading constructor later
        // sees no kind and restores null.
        ViewerApplicationStateMsg.Builder state = ViewerApplicationStateMsg.newBuilder();
        if (mediaSet != null) {
            state.setMediaSetKind(mediaSet.getKind()).setMediaSetName(mediaSet.getName());
        }
        // Each map entry becomes one ComponentStateMsg carrying its identifier, version and bytes;
        // an empty map writes a state with no components.
        for (Map.Entry<String, SaveData> component : components.entrySet()) {
            state.addComponents(ComponentStateMsg.newBuilder().setId(component.getKey())
                    .setVersion(component.getValue().getVersion())
                    .setData(ByteString.copyFrom(component.getValue().getBytes())));
        }
        return state.build().toByteArray();
    }

    public String getViewType() {
        return VIEW_TYPE;
    }

    public byte[] getViewData() {
        return ViewerViewMsg.newBuilder().setZoom(zoom).setRotation(rotation).setCenterX(centerX).setCenterY(centerY)
                .build().toByteArray();
    }
}
