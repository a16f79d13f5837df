package com.alteren.blockchain.bean;

import java.util.List;

/**
 * Carries one page of search results: a list of news entries plus two award fields for the page.
 * Each entry has text, author and source fields; counts of comments, favorites, good and bad votes
 * and media; int follow and favorite flags; and both a single thumb string and an images list. No
 * setters exist, so counts and flags stay as loaded.
 */
public class SearchInfo {
    private List<SearchNewsBean> data;
    private int is_award;
    /**
     * once_sweet_award is an int here but a String in NewsDetailInfo, so code sharing the value
     * between the two must convert it.
     */
    private int once_sweet_award;

    public List<SearchNewsBean> getData() {
        return data;
    }

    public int getIs_award() {
        return is_award;
    }

    public int getOnce_sweet_award() {
        return once_sweet_award;
    }

    public static class SearchNewsBean {
        /**
         * assertion_status is a raw int with no meaning assigned in this class.
         */
        private int assertion_status;
        private String avatar;
        private int bad_num;
        private int comment_num;
        private String content;
        private String created;
        private int favorite_num;
        /**
         * created and format_time are both plain strings; no date parsing or formatting happens
         * here.
         */
        private String format_time;
        private int good_num;
        private List<String> images;
        private int is_favorite;
        private int is_follow;
        private int media_num;
        private int member_id;
        private String source;
        private String source_logo;
        private String source_url;
        /**
         * thumb is one String while images is a list; they are separate fields, and nothing here
         * keeps them consistent.
         */
        private String thumb;
        private String title;

        public int getAssertion_status() {
            return assertion_status;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getBad_num() {
            return bad_num;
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

        public int getFavorite_num() {
            return favorite_num;
        }

        public String getFormat_time() {
            return format_time;
        }

        public int getGood_num() {
            return good_num;
        }

        public List<String> getImages() {
            return images;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getMedia_num() {
            return media_num;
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

        public String getSource_url() {
            return source_url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }
}
