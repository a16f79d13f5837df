/*
 * Carries what a news detail view reads: the article itself, its comments, recommended items, an
 * int award flag and an award string. Counts, flags and text are plain fields. Only a comment's
 * like flag and like count can be changed after loading, so a like action can update the comment
 * in place. Each nested MemberBean here is its own class, separate from the same-named classes
 * elsewhere in the package.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class NewsDetailInfo {
    private List<CommentListBean> comment_list;
    private int is_award;
    private NewsInfoBean news_info;
    /**
     * once_sweet_award is a String here but an int in SearchInfo, so code sharing the value
     * between the two must convert it.
     */
    private String once_sweet_award;
    private List<RecListBean> rec_list;

    public List<CommentListBean> getComment_list() {
        return comment_list;
    }

    public int getIs_award() {
        return is_award;
    }

    public NewsInfoBean getNews_info() {
        return news_info;
    }

    public String getOnce_sweet_award() {
        return once_sweet_award;
    }

    public List<RecListBean> getRec_list() {
        return rec_list;
    }

    /**
     * Each comment holds its own int id, the String news_id it belongs to, a reply count and its
     * author.
     */
    public static class CommentListBean {
        private String content;
        private String created;
        private int id;
        private int is_laud;
        private int laud_num;
        private MemberBean member;
        private int member_id;
        private String news_id;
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
         * setIs_laud and setLaud_num are independent: changing one doesn't touch the other, so a
         * caller recording a like must set both to keep the count in line with the flag.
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

        public String getNews_id() {
            return news_id;
        }

        public int getReply_num() {
            return reply_num;
        }

        /**
         * Holds only avatar and nickname; the author's id is the separate member_id field on the
         * comment.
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
     * The article carries both like and tread flags with their counts; it has no setters, so these
     * stay as loaded.
     */
    public static class NewsInfoBean {
        private int comment_num;
        private String content;
        private String desc;
        private String format_time;
        private int is_follow;
        private int is_laud;
        private int is_tread;
        private int laud_num;
        private int member_id;
        private String source;
        private String source_logo;
        /**
         * thumb is a list of image strings and may be null or empty.
         */
        private List<String> thumb;
        private String title;
        private int tread_num;

        public int getComment_num() {
            return comment_num;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getFormat_time() {
            return format_time;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public int getIs_tread() {
            return is_tread;
        }

        public int getLaud_num() {
            return laud_num;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getSource() {
            return source;
        }

        public String getSource_logo() {
            return source_logo;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public int getTread_num() {
            return tread_num;
        }
    }

    /**
     * Each recommended item points to its article through the String news_id and carries its own
     * thumbs, source and comment count.
     */
    public static class RecListBean {
        private int comment_num;
        private String format_time;
        private String news_id;
        private String source;
        private String source_logo;
        private List<String> thumb;
        private String title;

        public int getComment_num() {
            return comment_num;
        }

        public String getFormat_time() {
            return format_time;
        }

        public String getNews_id() {
            return news_id;
        }

        public String getSource() {
            return source;
        }

        public String getSource_logo() {
            return source_logo;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }
}
