/*
 * Holds a list of entries, each with a title, content, source and link, thumbnail addresses, a
 * creation time and two ids. Only selector and show can be set after filling, and show has a
 * setter but no getter in this class.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class BrowsingHistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cate_id;
        private String content;
        private String created;
        /**
         * history_id and id are separate String fields, and neither is parsed here.
         */
        private String history_id;
        private String id;
        private int selector;
        private String source;
        private String source_url;
        /**
         * Stays null if never filled, so check it before reading an element.
         */
        private List<String> thumb;
        private String title;
        private int show;

        public int getCate_id() {
            return cate_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getHistory_id() {
            return history_id;
        }

        public String getId() {
            return id;
        }

        public int getSelector() {
            return selector;
        }

        public void setSelector(int selector) {
            this.selector = selector;
        }

        public String getSource() {
            return source;
        }

        public String getSource_url() {
            return source_url;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }
}
