/*
 * Wraps a list of navigation entries, each with a logo, name, nav_id, remark and a subscribe int.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class MySubscribeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String name;
        private int nav_id;
        private String remark;
        private int subscribe;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getNav_id() {
            return nav_id;
        }

        public String getRemark() {
            return remark;
        }

        public int getSubscribe() {
            return subscribe;
        }

        /**
         * This is the only setter in the file, so a caller can change an entry's subscribe value
         * in place without rebuilding the entry or the list.
         */
        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }
    }
}
