package com.zalnovel.dongdonglive.model;

/**
 * Answer of live/join: the room, its host as the viewer sees him, and the share texts. Numbers
 * come as text.
 */
public class JoinLiveInfo {

    private LiveBean live;
    private HostUserBean hostUser;
    private ShareInfo shareInfo;

    public LiveBean getLive() {
        return live;
    }

    public HostUserBean getHostUser() {
        return hostUser;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public static class LiveBean {
        private String liveId;
        private String imRoomId;
        private String liveRoomId;
        private String status;
        private String encryKey;
        private String heartInterval;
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

    /**
     * relation: "2" when the viewer already follows the host.
     */
    public static class HostUserBean {
        private String userId;
        private String ddId;
        private String nickname;
        private String header;
        private String level;
        private String contribution;
        private String relation;

        public String getUserId() {
            return userId;
        }

        public String getDdId() {
            return ddId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeader() {
            return header;
        }

        public String getLevel() {
            return level;
        }

        public String getContribution() {
            return contribution;
        }

        public String getRelation() {
            return relation;
        }
    }
}
