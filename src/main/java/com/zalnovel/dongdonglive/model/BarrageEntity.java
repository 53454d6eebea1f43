package com.zalnovel.dongdonglive.model;

/**
 * A barrage message of a live room (code 2): a text that flies over the video.
 */
public class BarrageEntity {

    private int code;
    private int type;
    private int level;
    private String avatarUrl;
    private String sendName;
    private String context;

    public BarrageEntity(int code, int type, int level, String avatarUrl, String sendName, String context) {
        this.code = code;
        this.type = type;
        this.level = level;
        this.avatarUrl = avatarUrl;
        this.sendName = sendName;
        this.context = context;
    }
}
