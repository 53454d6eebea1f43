package com.zalnovel.dongdonglive.model;

/**
 * A member coming into (type 1) or going out of a live room (code 8).
 */
public class InToOutEntity {

    private int code;
    private int type;
    private int level;
    private String nickName;

    public InToOutEntity(int code, int type, int level, String nickName) {
        this.code = code;
        this.type = type;
        this.level = level;
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }
}
