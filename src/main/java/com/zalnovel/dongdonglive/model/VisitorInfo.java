package com.zalnovel.dongdonglive.model;

/**
 * Answer of an account login (visitor or mobile): the IM account with its tokens, and the user.
 */
public class VisitorInfo {

    private AccountBean account;
    private UserBean user;

    public AccountBean getAccount() {
        return account;
    }

    public UserBean getUser() {
        return user;
    }

    public static class AccountBean {
        private String userId;
        private String userSig;
        private String accessToken;
        private String refreshToken;

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * level, role ("0" visitor, "1" user, "2" host) and acerVal (balance) are read by the mobile
     * login; a visitor login keeps its own defaults.
     */
    public static class UserBean {
        private String ddId;
        private String nickname;
        private String header;
        private String level;
        private String role;
        private String acerVal;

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

        public String getRole() {
            return role;
        }

        public String getAcerVal() {
            return acerVal;
        }
    }
}
