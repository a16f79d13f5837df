/*
 * Holds a list of liked items with ids, source info, thumb, title and video length and URL. Only
 * the nested DataBean implements Serializable, so single items can go through Java serialization
 * but the wrapper with its list cannot. selector and show are the only fields with setters, acting
 * as per-row state.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;
import java.util.List;

public class Member_MyLikeInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * All fields are strings or ints, so serializing an item needs no extra types.
     */
    public static class DataBean implements Serializable {
        private int cate_id;
        private String id;
        private int member_id;
        private int selector;
        private int show;
        private String source;
        private String source_logo;
        private String source_url;
        private String thumb;
        private String title;
        /**
         * video_length is a string, so it is shown as given and any duration math needs parsing.
         */
        private String video_length;
        private String video_url;

        public int getCate_id() {
            return cate_id;
        }

        public String getId() {
            return id;
        }

        public int getMember_id() {
            return member_id;
        }

        public int getSelector() {
            return selector;
        }

        /**
         * selector and show take any int with no checks.
         */
        public void setSelector(int selector) {
            this.selector = selector;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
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

        public String getVideo_length() {
            return video_length;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
