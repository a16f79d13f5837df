/*
 * Wraps a list of message entries, each with content, a created string and an int message_type
 * whose values aren't interpreted here; the list is null until filled.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class MessageDetailsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
