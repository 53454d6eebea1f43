package com.zalnovel.dongdonglive.model;

/**
 * One row of the home lists: the host and the live or recorded video. Video type "1" is a live
 * running now, "0" a recorded one; liveId is the id to join or to play.
 */
public class TopicListInfo {

    private UserDetailLiveInfo user;
    private VideoBean video;

    public UserDetailLiveInfo getUser() {
        return user;
    }

    public VideoBean getVideo() {
        return video;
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
