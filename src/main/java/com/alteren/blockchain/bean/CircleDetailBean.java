/*
 * Holds one post in full plus a list of its replies. DetailBean repeats most of CircleBean's
 * fields but has no comment list, no is_top and no row type, and none of its own fields can be
 * set. ListBean entries are replies with text, time, author and counts, and their is_laud and
 * laud_num can be set so a reply's state can change in place. Each nested MemberBean and
 * ForwardInfoBean is its own type, separate from the same-named classes in CircleBean and from
 * each other.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class CircleDetailBean {
    /**
     * Null when not filled, so detail and list both need a check before use.
     */
    private DetailBean detail;
    private List<ListBean> list;

    public DetailBean getDetail() {
        return detail;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Not a subtype of CircleBean and not a MultiItemEntity, so it has no getItemType and its
     * fields are read directly.
     */
    public static class DetailBean {
        private int circle_type;
        private int comment_num;
        private String content;
        private String created;
        /**
         * The qualified name refers to the nested type below, which has the same three settable
         * fields as CircleBean's.
         */
        private List<DetailBean.ForwardContentBean> forward_content;
        private String forward_id;
        private ForwardInfoBean forward_info;
        private int forward_type;
        private String id;
        /**
         * Stays null if never filled, so check it before reading its size.
         */
        private List<String> images;
        private int is_follow;
        private int is_laud;
        /**
         * No setter here, unlike laud_num in CircleBean.
         */
        private int laud_num;
        private MemberBean member;
        private int member_id;
        private String thumb;
        private String video_url;

        public int getCircle_type() {
            return circle_type;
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

        public List<DetailBean.ForwardContentBean> getForward_content() {
            return forward_content;
        }

        public String getForward_id() {
            return forward_id;
        }

        public ForwardInfoBean getForward_info() {
            return forward_info;
        }

        public int getForward_type() {
            return forward_type;
        }

        public String getId() {
            return id;
        }

        public List<String> getImages() {
            return images;
        }

        public int getIs_follow() {
            return is_follow;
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

        public String getThumb() {
            return thumb;
        }

        public String getVideo_url() {
            return video_url;
        }

        /**
         * Each entry pairs a member id and a nickname with a text, and these setters are the only
         * ones anywhere under DetailBean.
         */
        public static class ForwardContentBean {
            private String content;
            private int member_id;
            private String nickname;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        /**
         * Adds circle_type and id to the fields CircleBean.ForwardInfoBean has, so the forwarded
         * post's own type and id can be read here.
         */
        public static class ForwardInfoBean {
            private int circle_type;
            private String content;
            private int forward_info_type;
            private String id;
            private List<String> images;
            private int member_id;
            private String nickname;
            private String thumb;
            private String title;
            private String video_url;

            public int getCircle_type() {
                return circle_type;
            }

            public String getContent() {
                return content;
            }

            public int getForward_info_type() {
                return forward_info_type;
            }

            public String getId() {
                return id;
            }

            public List<String> getImages() {
                return images;
            }

            public int getMember_id() {
                return member_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getVideo_url() {
                return video_url;
            }
        }

        /**
         * Holds only an avatar and a nickname; the post's author id is in DetailBean.member_id.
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

    /**
     * reply_num is read-only, while is_laud and laud_num have setters. The two setters are
     * independent: changing is_laud leaves laud_num as it was, so a caller sets both.
     */
    public static class ListBean {
        private String content;
        private String created;
        private String id;
        private int is_laud;
        private int laud_num;
        private MemberBean member;
        private int member_id;
        private int reply_num;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public String getId() {
            return id;
        }

        public int getIs_laud() {
            return is_laud;
        }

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

        public int getReply_num() {
            return reply_num;
        }

        /**
         * Unlike DetailBean.MemberBean this one also has member_id, alongside the reply's own
         * member_id field.
         */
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
    }
}
