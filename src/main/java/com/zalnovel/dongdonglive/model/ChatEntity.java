package com.zalnovel.dongdonglive.model;

/**
 * A chat message of a live room (code 1), and a row of the room's chat list. In the list, type 1
 * marks a member's arrival and 0 a text.
 */
public class ChatEntity {

    private int code;
    private int type;
    private int level;
    private String sendName;
    private String context;

    public ChatEntity() {
    }

    public ChatEntity(int code, int type, int level, String sendName, String context) {
        this.code = code;
        this.type = type;
        this.level = level;
        this.sendName = sendName;
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
