/*
 * Splits a member's messages into read and unread lists, each holding its own item type. ReadBean
 * and UnreadBean have the same top-level fields, but each nests its own MessageJsonBean. The read
 * one adds comment_type and root_id, while the unread one has only cate_type and id. The two item
 * types share no supertype, so turning an unread item into a read one means copying field by
 * field, and the extra fields stay at defaults.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Member_message_bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * read and unread are separate lists, and either can be null on its own when absent.
     */
    public static class DataBean {
        private List<DataBean.ReadBean> read;
        private List<DataBean.UnreadBean> unread;

        public List<DataBean.ReadBean> getRead() {
            return read;
        }

        public List<DataBean.UnreadBean> getUnread() {
            return unread;
        }

        /**
         * is_follow is the only field with a setter, so a follow change can be applied to a
         * message row in place.
         */
        public static class ReadBean {
            private String avatar;
            private String created;
            private int is_follow;
            private String logo;
            private int member_id;
            /**
             * Inside ReadBean, the type name MessageJsonBean resolves to ReadBean's own nested
             * class, not UnreadBean's.
             */
            private MessageJsonBean message_json;
            /**
             * message_type is an int and reads 0 when absent. Nothing here maps its values.
             */
            private int message_type;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public String getCreated() {
                return created;
            }

            public int getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(int is_follow) {
                this.is_follow = is_follow;
            }

            public String getLogo() {
                return logo;
            }

            public int getMember_id() {
                return member_id;
            }

            public MessageJsonBean getMessage_json() {
                return message_json;
            }

            public int getMessage_type() {
                return message_type;
            }

            public String getNickname() {
                return nickname;
            }

            /**
             * Holds cate_type and id as strings, plus comment_type as an int and root_id as a
             * string. root_id, next to id, lets a caller reach the item at the top of a thread.
             */
            public static class MessageJsonBean {
                private String cate_type;
                private int comment_type;
                private String id;
                private String root_id;

                public String getCate_type() {
                    return cate_type;
                }

                public int getComment_type() {
                    return comment_type;
                }

                public String getId() {
                    return id;
                }

                public String getRoot_id() {
                    return root_id;
                }
            }
        }

        /**
         * Same fields and setter as ReadBean, but message_json has the narrower
         * UnreadBean.MessageJsonBean type.
         */
        public static class UnreadBean {
            private String avatar;
            private String created;
            private int is_follow;
            private String logo;
            private int member_id;
            private MessageJsonBean message_json;
            private int message_type;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public String getCreated() {
                return created;
            }

            public int getIs_follow() {
                return is_follow;
            }

            public void setIs_follow(int is_follow) {
                this.is_follow = is_follow;
            }

            public String getLogo() {
                return logo;
            }

            public int getMember_id() {
                return member_id;
            }

            public MessageJsonBean getMessage_json() {
                return message_json;
            }

            public int getMessage_type() {
                return message_type;
            }

            public String getNickname() {
                return nickname;
            }

            /**
             * Has no comment_type or root_id, so code written for the read variant's fields cannot
             * be reused on this type.
             */
            public static class MessageJsonBean {
                private String cate_type;
                private String id;

                public String getCate_type() {
                    return cate_type;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
