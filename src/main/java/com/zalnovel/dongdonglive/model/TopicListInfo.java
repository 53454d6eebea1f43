package com.zalnovel.dongdonglive.model;

/**
 * One row of the home lists: the host and the live or recorded video. Video type "1" is a live
 * running now, "0" a recorded one; liveId is the id to join or to play.
 */
public class TopicListInfo {

    private UserBean user;
    private VideoBean video;

    public UserBean getUser() {
        return user;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class UserBean {
        private String userId;
        private String ddId;
        private String nickname;
        private String header;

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
    }

    public static class VideoBean {
        private String liveId;
        private String type;
        private String city;
        private String users;
        private String bgUrl;

        public String getLiveId() {
            return liveId;
        }

        public String getType() {
            return type;
        }

        public String getCity() {
            return city;
        }

        public String getUsers() {
            return users;
        }

        public String getBgUrl() {
            return bgUrl;
        }
    }
}
