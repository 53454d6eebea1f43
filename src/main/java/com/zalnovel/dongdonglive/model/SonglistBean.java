package com.zalnovel.dongdonglive.model;

import java.util.List;

/**
 * Answer of requestsong/getSongByUserId: a host's talent songs.
 */
public class SonglistBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SongBean> song;

        public List<SongBean> getSong() {
            return song;
        }

        public static class SongBean {
            private String id;
            private String name;
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
