package com.zalnovel.dongdonglive.model;

import java.util.List;

/**
 * Answer of requestsong/getSongByUserId: a host's talent songs.
 */
public class SonglistBean extends ServerAnswer<SonglistBean.DataBean> {

    public static class DataBean {
        private List<SongBean> song;

        public List<SongBean> getSong() {
            return song;
        }

        /** One song of the list; the same song the live room's song panel shows. */
        public static class SongBean extends SongListInfo {
        }
    }
}
