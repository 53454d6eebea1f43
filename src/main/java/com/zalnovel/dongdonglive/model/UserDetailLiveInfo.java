package com.zalnovel.dongdonglive.model;

/**
 * A user's details, as every answer that names a user gives them: his card in a live room
 * (user/showInLive), where relation "1" means the caller does not follow him yet ("2": follows);
 * the caller's own page (user/me) and logins, which add role ("0" visitor, "1" user, "2" host),
 * balance (acerVal) and host income (copper); a live's host with his contribution.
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
    private String contribution;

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

    public String getContribution() {
        return contribution;
    }
}
