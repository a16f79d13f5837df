/*
 * Combines a list of VideoBean entries with one VideoDetailBean. Unlike VideoBean, the detail
 * class has no setters and is not Serializable, so a caller that changes favourite or laud state
 * on the detail must keep its own copy of those values. Both fields stay null unless filled
 * reflectively.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class VideoInfo {
    /**
     * Null if nothing filled it. The getter returns this same list, so edits to its VideoBean
     * items through their setters show through this object.
     */
    private List<VideoBean> list;
    private VideoDetailBean video_detail;

    public List<VideoBean> getList() {
        return list;
    }

    public VideoDetailBean getVideo_detail() {
        return video_detail;
    }

    public static class VideoDetailBean {
        private int comment_num;
        private String copyright;
        private String created;
        private String desc;
        private int is_favorite;
        private int is_follow;
        private int is_laud;
        private int laud_num;
        private int member_id;
        /**
         * A String, unlike the int counters comment_num and laud_num, so it must be parsed before
         * any arithmetic.
         */
        private String play_num;
        private String source;
        private String source_logo;
        private String thumb;
        private String title;
        private String video_url;

        public int getComment_num() {
            return comment_num;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getCreated() {
            return created;
        }

        public String getDesc() {
            return desc;
        }

        public int getIs_favorite() {
            return is_favorite;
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

        public int getMember_id() {
            return member_id;
        }

        public String getPlay_num() {
            return play_num;
        }

        public String getSource() {
            return source;
        }

        public String getSource_logo() {
            return source_logo;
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
}
