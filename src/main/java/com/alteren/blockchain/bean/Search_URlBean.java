/*
 * Wraps one DataBean holding a history_id string, a sweet_number string and a boolean is_award;
 * nothing can be set.
 */
package com.alteren.blockchain.bean;

public class Search_URlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String history_id;
        private boolean is_award;
        private String sweet_number;

        public String getHistory_id() {
            return history_id;
        }

        /**
         * The is prefix on a field already named is_award gives isIs_award, which bean
         * introspection reads as the property is_award.
         */
        public boolean isIs_award() {
            return is_award;
        }

        public String getSweet_number() {
            return sweet_number;
        }
    }
}
