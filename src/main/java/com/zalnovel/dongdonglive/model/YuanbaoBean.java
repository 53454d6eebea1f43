/*
 * Wraps the caller's balance two levels under data, so reading it takes
 * getData().getUserWealth().getAcerVal(), and acerVal arrives as text.
 */
package com.zalnovel.dongdonglive.model;

/**
 * Answer of money/getUserWealth: the caller's balance.
 */
public class YuanbaoBean extends ServerAnswer<YuanbaoBean.DataBean> {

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
