/*
 * Holds a list of feedback summaries with content, time, images, an int id and two int flags,
 * is_adopt and is_reply. All fields are read-only through this API.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class FeedbacklistBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String created;
        private int id;
        private List<String> images;
        /**
         * Both flags are plain ints with no checks, so any value the source supplies passes
         * through unchanged.
         */
        private int is_adopt;
        private int is_reply;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public int getId() {
            return id;
        }

        public List<String> getImages() {
            return images;
        }

        public int getIs_adopt() {
            return is_adopt;
        }

        public int getIs_reply() {
            return is_reply;
        }
    }
}
