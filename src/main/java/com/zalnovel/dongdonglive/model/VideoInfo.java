package com.zalnovel.dongdonglive.model;

import java.util.List;

/**
 * Answer of live/viewVod: a recorded live as a list of segments to play in order, its length in
 * seconds, its host and the share texts.
 */
public class VideoInfo {

    private String duration;
    private UserDetailLiveInfo hostUser;
    private List<PlayListBean> playList;
    private ShareInfo shareInfo;

    public String getDuration() {
        return duration;
    }

    public UserDetailLiveInfo getHostUser() {
        return hostUser;
    }

    public List<PlayListBean> getPlayList() {
        return playList;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public static class PlayListBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
