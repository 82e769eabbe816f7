/*
 * Turns a CollaborationParticipationStateMsg into plain values once, in the constructor: the
 * timestamp and chat messages go to CollaborationState, and the leader, participants and changed
 * states are held here for reading.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import annotation.actions.Pair;

import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationParticipationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * A collaboration: its leader, its participants and the states the leader changed since the time asked about.
 */
public class CollaborationParticipationState extends CollaborationState {

    private final String master;
    private final List<String> participants;
    private final List<Pair<String, byte[]>> states = new ArrayList<Pair<String, byte[]>>();

    public CollaborationParticipationState(CollaborationParticipationStateMsg message) {
        // A message without a timestamp gives null rather than a default number.
        super(message.hasTimestamp() ? message.getTimestamp() : null, message.getChatMessagesList());
        master = message.getMaster();
        // The message's own list is kept, not copied.
        participants = message.getParticipantsList();
        for (CollaborationStateMsg state : message.getStatesList()) {
            // Each state's data is copied from the protobuf ByteString into a byte array in the
            // message's order; as a list of pairs, the same channel key may appear more than once.
            states.add(new Pair<String, byte[]>(state.getKey(), state.getData().toByteArray()));
        }
    }

    public String getMaster() {
        return master;
    }

    public List<String> getParticipants() {
        return participants;
    }

    /** The states by channel name. */
    public List<Pair<String, byte[]>> getStates() {
        return states;
    }
}
