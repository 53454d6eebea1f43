package com.zalnovel.dongdonglive.model;

import java.util.List;

/**
 * Answer of live/viewVod: a recorded live as a list of segments to play in order, its length in
 * seconds, its host and the share texts.
 */
public class VideoInfo {

    private String duration;
    private HostUserBean hostUser;
    private List<PlayListBean> playList;
    private ShareInfo shareInfo;

    public String getDuration() {
        return duration;
    }

    public HostUserBean getHostUser() {
        return hostUser;
    }

    public List<PlayListBean> getPlayList() {
        return playList;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public static class HostUserBean {
        private String userId;
        private String nickname;
        private String relation;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRelation() {
            return relation;
        }
    }

    public static class PlayListBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
