/*
 * Wraps one DataBean that holds scalar fields plus a list of CommentListBean entries, and each
 * comment nests a MemberBean with an avatar and a nickname. Reads go through getters. On a
 * comment, the only fields that can change after loading are is_laud and laud_num, through their
 * setters, so a screen can update those two values in place without reloading the whole object.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class SubscribeDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if nothing filled it. The getter returns this same list, not a copy, so a caller
         * that adds or removes entries changes this bean.
         */
        private List<DataBean.CommentListBean> comment_list;
        /**
         * This is kept separately from comment_list, and nothing here keeps it equal to
         * comment_list.size().
         */
        private int comment_num;
        private String content;
        private String created;
        private String logo;
        private String name;
        private int nav_id;
        private String source_url;
        private int subscribe;
        private String thumb;
        private String title;

        public List<DataBean.CommentListBean> getComment_list() {
            return comment_list;
        }

        public int getComment_num() {
            return comment_num;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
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

        public String getSource_url() {
            return source_url;
        }

        public int getSubscribe() {
            return subscribe;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public static class CommentListBean {
            private String content;
            private String created;
            private int id;
            private int is_laud;
            private int laud_num;
            /**
             * May be null even when member_id is set, because the two are filled independently;
             * check it before calling getAvatar or getNickname.
             */
            private MemberBean member;
            private int member_id;
            /**
             * notice_id is a String while id is an int, so compare each in its own type.
             */
            private String notice_id;
            private int reply_num;

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public int getId() {
                return id;
            }

            public int getIs_laud() {
                return is_laud;
            }

            /**
             * Neither this setter nor setLaud_num touches the other field. A caller that flips
             * is_laud must also adjust laud_num itself, for example 1 and 5 becoming 0 and 4, to
             * keep the two consistent.
             */
            public void setIs_laud(int is_laud) {
                this.is_laud = is_laud;
            }

            public int getLaud_num() {
                return laud_num;
            }

            public void setLaud_num(int laud_num) {
                this.laud_num = laud_num;
            }

            public MemberBean getMember() {
                return member;
            }

            public int getMember_id() {
                return member_id;
            }

            public String getNotice_id() {
                return notice_id;
            }

            public int getReply_num() {
                return reply_num;
            }

            public static class MemberBean {
                private String avatar;
                private String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
