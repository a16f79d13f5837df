/*
 * Holds a list of comment entries (ListBean). Each entry points to a MemberBean for its author, a
 * ParentBean that carries only the parent's content, and a ToMemberBean that carries only a
 * nickname, with the matching id in to_member_id. is_laud and laud_num are the only fields with
 * setters.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class VideoCommentBean {
    /**
     * Null if nothing filled it. The getter returns this same list, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String content;
        private String created;
        private int id;
        private int is_laud;
        private int laud_num;
        /**
         * member_id exists both here and inside MemberBean; nothing here keeps the two equal.
         */
        private MemberBean member;
        private int member_id;
        /**
         * Null unless filled, so callers must check it before reading getParent().getContent().
         */
        private ParentBean parent;
        private int reply_num;
        /**
         * May be null; only the nickname lives here, while the id is the separate int
         * to_member_id.
         */
        private ToMemberBean to_member;
        private int to_member_id;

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
         * This sets only the flag, and setLaud_num sets only the count, so a caller changing one
         * must update the other to keep them consistent.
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

        public ParentBean getParent() {
            return parent;
        }

        public int getReply_num() {
            return reply_num;
        }

        public ToMemberBean getTo_member() {
            return to_member;
        }

        public int getTo_member_id() {
            return to_member_id;
        }

        public static class MemberBean {
            private String avatar;
            private int member_id;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public int getMember_id() {
                return member_id;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class ParentBean {
            private String content;

            public String getContent() {
                return content;
            }
        }

        public static class ToMemberBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
