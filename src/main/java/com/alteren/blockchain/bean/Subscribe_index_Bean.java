/*
 * Holds a list of DataBean entries with scalar fields read through getters. subscribe is the only
 * field with a setter, so it is the one value a caller can change in place after the list is
 * loaded, for example after toggling a subscription.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Subscribe_index_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String created;
        /**
         * id is a String here while nav_id is an int.
         */
        private String id;
        private String logo;
        private String name;
        private int nav_id;
        private int subscribe;
        private String title;

        public String getCreated() {
            return created;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getNav_id() {
            return nav_id;
        }

        public int getSubscribe() {
            return subscribe;
        }

        /**
         * Only the field changes; nothing else in the entry or list is updated with it.
         */
        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        public String getTitle() {
            return title;
        }
    }
}
