/*
 * Holds the live/join answer in three parts: the room's LiveBean, the host as a UserDetailLiveInfo
 * and the share texts. Each part is exposed only through a getter.
 */
package com.zalnovel.dongdonglive.model;

/**
 * Answer of live/join: the room, its host as the viewer sees him, and the share texts. Numbers
 * come as text.
 */
public class JoinLiveInfo {

    private LiveBean live;
    private UserDetailLiveInfo hostUser;
    private ShareInfo shareInfo;

    public LiveBean getLive() {
        return live;
    }

    public UserDetailLiveInfo getHostUser() {
        return hostUser;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * The room's ids, status, key, heartbeat interval and viewer count, each kept as text.
     */
    public static class LiveBean {
        private String liveId;
        private String imRoomId;
        private String liveRoomId;
        private String status;
        private String encryKey;
        private String heartInterval;
        /**
         * A count as text, e.g. "12"; it must be parsed before any arithmetic.
         */
        private String onlineUsers;

        public String getLiveId() {
            return liveId;
        }

        public String getImRoomId() {
            return imRoomId;
        }

        public String getLiveRoomId() {
            return liveRoomId;
        }

        public String getStatus() {
            return status;
        }

        public String getEncryKey() {
            return encryKey;
        }

        public String getHeartInterval() {
            return heartInterval;
        }

        public String getOnlineUsers() {
            return onlineUsers;
        }
    }
}
