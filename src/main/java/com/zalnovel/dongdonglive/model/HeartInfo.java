package com.zalnovel.dongdonglive.model;

/**
 * A live heartbeat's answer as the host relays it to the room: viewers now and the host's
 * contribution.
 */
public class HeartInfo {

    private String onlineUsers;
    private String contribution;

    public String getOnlineUsers() {
        return onlineUsers;
    }

    public String getContribution() {
        return contribution;
    }
}
