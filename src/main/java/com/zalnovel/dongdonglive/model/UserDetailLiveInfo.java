package com.zalnovel.dongdonglive.model;

/**
 * A user's details: his card in a live room (user/showInLive), where relation "1" means the caller
 * does not follow him yet, and the caller's own page (user/me), which adds role, balance (acerVal)
 * and host income (copper).
 */
public class UserDetailLiveInfo {

    private String userId;
    private String ddId;
    private String nickname;
    private String header;
    private String level;
    private String city;
    private String sign;
    private String lives;
    private String attentions;
    private String fans;
    private String relation;
    private String role;
    private String acerVal;
    private String copper;

    public String getUserId() {
        return userId;
    }

    public String getDdId() {
        return ddId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public String getLevel() {
        return level;
    }

    public String getCity() {
        return city;
    }

    public String getSign() {
        return sign;
    }

    public String getLives() {
        return lives;
    }

    public String getAttentions() {
        return attentions;
    }

    public String getFans() {
        return fans;
    }

    public String getRelation() {
        return relation;
    }

    public String getRole() {
        return role;
    }

    public String getAcerVal() {
        return acerVal;
    }

    public String getCopper() {
        return copper;
    }
}
