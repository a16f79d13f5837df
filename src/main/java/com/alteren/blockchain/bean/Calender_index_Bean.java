/*
 * Holds a list of read-only entries with text fields (category name, content, description, logo,
 * start and creation times), an int star, an int expiry flag and a nested member that carries only
 * a nickname.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Calender_index_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cate_name;
        private String content;
        private String created;
        private String desc;
        private String hi;
        private String id;
        private int is_expire;
        private String logo;
        /**
         * Null when not filled, so getMember().getNickname() needs a null check first.
         */
        private MemberBean member;
        private int star;
        /**
         * Times are kept as Strings and are not parsed here.
         */
        private String start_time;

        public String getCate_name() {
            return cate_name;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getDesc() {
            return desc;
        }

        public String getHi() {
            return hi;
        }

        public String getId() {
            return id;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public String getLogo() {
            return logo;
        }

        public MemberBean getMember() {
            return member;
        }

        public int getStar() {
            return star;
        }

        public String getStart_time() {
            return start_time;
        }

        public static class MemberBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
