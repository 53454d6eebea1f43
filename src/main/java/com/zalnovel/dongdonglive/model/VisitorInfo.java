package com.zalnovel.dongdonglive.model;

/**
 * Answer of an account login (visitor or mobile): the IM account with its tokens, and the user.
 */
public class VisitorInfo {

    private AccountBean account;
    private UserDetailLiveInfo user;

    public AccountBean getAccount() {
        return account;
    }

    public UserDetailLiveInfo getUser() {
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
}
