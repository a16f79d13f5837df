/*
 * Carries one message's detail: a top-level title, content and created string, an optional
 * commented object, a root object with like data, and a list of entries, each with its author.
 * Three separate nested MemberBean classes hold the same avatar and nickname pair, so a member
 * from one can't be assigned to another without copying its fields. No setters exist, so values
 * arrive only through reflection, and any list or nested object may be null.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class MessageDetailInfo {
    private CommentObjBean comment_obj;
    private String content;
    private String created;
    private List<ListBean> list;
    private RootObjBean root_obj;
    private String title;

    public CommentObjBean getComment_obj() {
        return comment_obj;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public List<ListBean> getList() {
        return list;
    }

    public RootObjBean getRoot_obj() {
        return root_obj;
    }

    public String getTitle() {
        return title;
    }

    public static class CommentObjBean {
        /**
         * comment_type is a raw int; no meaning is assigned to its values in this class.
         */
        private int comment_type;
        private String content;
        private String id;
        private MemberBean member;
        /**
         * thumb here is a list of strings, while some other beans in this package hold a single
         * thumb string, so code moving thumbs between them must convert.
         */
        private List<String> thumb;
        private String title;

        public int getComment_type() {
            return comment_type;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public MemberBean getMember() {
            return member;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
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

    /**
     * Each list entry carries content, a created string and its author, with no id of its own.
     */
    public static class ListBean {
        private String content;
        private String created;
        private MemberBean member;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public MemberBean getMember() {
            return member;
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

    public static class RootObjBean {
        private String content;
        private String created;
        private int id;
        /**
         * is_laud is an int flag, not a boolean, and laud_num is a separate count; nothing in this
         * class keeps the two in step.
         */
        private int is_laud;
        private int laud_num;
        private MemberBean member;
        /**
         * member_id is an int held beside the nested member object, which carries no id itself.
         */
        private int member_id;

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

        public int getLaud_num() {
            return laud_num;
        }

        public MemberBean getMember() {
            return member;
        }

        public int getMember_id() {
            return member_id;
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
