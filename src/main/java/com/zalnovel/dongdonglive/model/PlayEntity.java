package com.zalnovel.dongdonglive.model;

/**
 * A song-session message of a live room: code 3 opens requests for reqSongId with playTiming
 * seconds left, code 4 closes them.
 */
public class PlayEntity {

    private int code;
    private int reqSongId;
    private int level;
    private int playTiming;

    public PlayEntity(int code, int reqSongId, int level, int playTiming) {
        this.code = code;
        this.reqSongId = reqSongId;
        this.level = level;
        this.playTiming = playTiming;
    }

    public int getReqSongId() {
        return reqSongId;
    }

    public int getPlayTiming() {
        return playTiming;
    }
}
