/*
 * Describes one feedback thread. Data holds the first post's content, time and image list, plus a
 * list of ListBean replies. Each reply nests a MemberBean with an avatar and nickname, next to a
 * separate member_id int. Callers walk data, then list, then member, and each level can be null
 * when the value was absent.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class FeedBackDetaliBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * content, created and images here belong to the thread's first post. The posts that follow it
     * live in list.
     */
    public static class DataBean {
        private String content;
        private String created;
        private List<String> images;
        private List<DataBean.ListBean> list;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public List<String> getImages() {
            return images;
        }

        public List<DataBean.ListBean> getList() {
            return list;
        }

        /**
         * Each reply repeats the content, created and images trio, so the same rendering code can
         * serve both the first post and the replies.
         */
        public static class ListBean {
            private String content;
            private String created;
            private List<String> images;
            /**
             * member is a reference field, so it reads null when absent even though member_id, an
             * int, would read 0.
             */
            private MemberBean member;
            private int member_id;

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public List<String> getImages() {
                return images;
            }

            public MemberBean getMember() {
                return member;
            }

            public int getMember_id() {
                return member_id;
            }

            /**
             * Holds only display data, an avatar string and a nickname, with no id of its own.
             */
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
