package com.quatetix.mscope.viewer.component.savestate;

import annotation.actions.Triple;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.media.comm.service.viewer.SaveStateProtos;
import com.quatetix.mscope.viewer.context.application.impl.ViewerState;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * This class provides logic for serialization and deserialization of the viewer state.
 */
public class SaveStateSerializer {

    public static byte[] serialize(ViewerState state, byte[] thumbnail, String title, String description) {
        SaveStateProtos.ViewerSerializationContainerMsg.Builder builder =
                SaveStateProtos.ViewerSerializationContainerMsg.newBuilder()
                        .setStateType(state.getStateType())
                        .setStateData(ByteString.copyFrom(state.getStateData()))
                        .setViewType(state.getViewType())
                        .setViewData(ByteString.copyFrom(state.getViewData()));
        if (thumbnail != null && thumbnail.length > 0) {
            builder.setThumbnail(ByteString.copyFrom(thumbnail));
        }
        if (!StringUtils2.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils2.isEmpty(description)) {
            builder.setDescription(description);
        }
        return builder.build().toByteArray();
    }

    /**
     * Gets the thumbnail image, title and description stored in the serialized state.
     *
     * @param serializedState the serialized state
     * @return a {@link Triple} of thumbnail data (possibly empty) and string title and description data
     */
    public static Triple<byte[], String, String> deserialize(byte[] serializedState) {
        try {
            SaveStateProtos.ViewerSerializationContainerMsg container = SaveStateProtos.ViewerSerializationContainerMsg.parseFrom(serializedState);
            return new Triple<byte[], String, String>(
                    container.hasThumbnail() ? container.getThumbnail().toByteArray() : new byte[0],
                    container.hasTitle() ? container.getTitle() : "",
                    container.hasDescription() ? container.getDescription() : ""
            );
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Parses the viewer state from a serialized representation.
     *
     * @param serializedState the serialized state
     * @return the title, the description and the deserialized {@code ViewerState} from the given data
     */
    public static Triple<String, String, ViewerState> deserializeViewerState(byte[] serializedState) {
        try {
            SaveStateProtos.ViewerSerializationContainerMsg container = SaveStateProtos.ViewerSerializationContainerMsg.parseFrom(serializedState);
            return new Triple<String, String, ViewerState>(
                    container.getTitle(),
                    container.getDescription(),
                    new ViewerState(
                            container.getStateType(),
                            container.getStateData().toByteArray(),
                            container.getViewType(),
                            container.getViewData().toByteArray()
                    )
            );
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
