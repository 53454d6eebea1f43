/*
 * Mutable value object for one song item: who sent it, the song name and price, integer code, type
 * and level values, and an optional avatar URL and Context. The six-argument constructor fills
 * everything except avatarUrl and context, which stay null until their setters are called. The
 * no-argument constructor leaves the ints at 0 and every reference null.
 */
package com.zalnovel.dongdonglive.model;

import android.content.Context;

public class SongEntity<T> {

    private int code;
    private int type;
    private int level;
    private String sendName;
    private String avatarUrl;
    private String songName;
    private int songPrice;

    /**
     * Holds a Context reference for as long as the entity lives. It is set only through
     * setContext.
     */
    private Context context;

    public SongEntity(int code, int type, int level, String sendName, String songName, int songPrice) {
        this.code = code;
        this.type = type;
        this.level = level;
        this.sendName = sendName;
        this.songName = songName;
        this.songPrice = songPrice;
    }

    public SongEntity() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSongPrice() {
        return songPrice;
    }

    public void setSongPrice(int songPrice) {
        this.songPrice = songPrice;
    }
}
