package com.quatetix.mscope.media.comm.client.service.collaboration.old;

/**
 * A user online on a media, who may be invited into a collaboration.
 */
public class CollaborationUser {

    private final String username;

    public CollaborationUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return username;
    }
}
