package com.zalnovel.dongdonglive.model;

/**
 * Answer of money/getUserWealth: the caller's balance.
 */
public class YuanbaoBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserWealthBean userWealth;

        public UserWealthBean getUserWealth() {
            return userWealth;
        }

        public static class UserWealthBean {
            private String acerVal;

            public String getAcerVal() {
                return acerVal;
            }
        }
    }
}
