/*
 * Wraps a list of entries, each a history_id string and a title string. The list is null until
 * filled, and neither field can be set.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Search_histroy_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String history_id;
        private String title;

        public String getHistory_id() {
            return history_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
