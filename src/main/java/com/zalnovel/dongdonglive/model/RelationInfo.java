package com.zalnovel.dongdonglive.model;

/**
 * One row of a follow or fan list. relation: 4 mutual, 2 following, 3 followed by, 1 none.
 */
public class RelationInfo {

    private int relation;
    private UserBean user;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String userId;
        private String nickname;
        private String header;
        private String level;
        private String sign;

        public String getUserId() {
            return userId;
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

        public String getSign() {
            return sign;
        }
    }
}
