package com.zalnovel.dongdonglive.model;

import java.util.List;

/**
 * Answer of money/getPechargeOptionList: the recharge options, each an amount of acer for a cost
 * in yuan.
 */
public class RechargeBean extends ServerAnswer<RechargeBean.DataBean> {

    public static class DataBean {
        private List<PechargeOptionBean> pechargeOption;

        public List<PechargeOptionBean> getPechargeOption() {
            return pechargeOption;
        }

        public static class PechargeOptionBean {
            private String id;
            private String acer;
            private String cost;

            public String getId() {
                return id;
            }

            public String getAcer() {
                return acer;
            }

            public String getCost() {
                return cost;
            }
        }
    }
}
