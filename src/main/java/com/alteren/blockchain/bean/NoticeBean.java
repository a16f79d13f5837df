/*
 * Splits notices into read and unread lists inside one DataBean; each entry has content, a created
 * string and an int message_type. ReadBean and UnreadBean have the same fields but are separate
 * classes, so a single typed list can't hold both. Neither class has setters.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class NoticeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either list may be null when it was never filled.
         */
        private List<DataBean.ReadBean> read;
        private List<DataBean.UnreadBean> unread;

        public List<DataBean.ReadBean> getRead() {
            return read;
        }

        public List<DataBean.UnreadBean> getUnread() {
            return unread;
        }

        public static class ReadBean {
            private String content;
            private String created;
            private int message_type;

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public int getMessage_type() {
                return message_type;
            }
        }

        public static class UnreadBean {
            private String content;
            private String created;
            private int message_type;

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public int getMessage_type() {
                return message_type;
            }
        }
    }
}
