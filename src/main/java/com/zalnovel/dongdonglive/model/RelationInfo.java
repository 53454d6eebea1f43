package com.zalnovel.dongdonglive.model;

/**
 * One row of a follow or fan list. relation: 4 mutual, 2 following, 3 followed by, 1 none.
 */
public class RelationInfo {

    private int relation;
    private UserDetailLiveInfo user;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public UserDetailLiveInfo getUser() {
        return user;
    }
}
