package com.zalnovel.dongdonglive.model;

/**
 * The host's relay of a heartbeat answer to the room (code 7); content is that answer's JSON.
 */
public class HeartEntity {

    private int code;
    private String content;
    private int level;
    private String nickName;

    public HeartEntity(int code, String content, int level, String nickName) {
        this.code = code;
        this.content = content;
        this.level = level;
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }
}
