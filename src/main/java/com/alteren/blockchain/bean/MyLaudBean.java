/*
 * Wraps a list of entries, each naming who liked something (laud_avatar, laud_nickname) and
 * describing the liked item: id, title, thumb, category id, scene, source and video URLs. No
 * setters exist, so the list and its strings are null unless filled through reflection.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class MyLaudBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cate_id;
        /**
         * format_time is already a display string; no date parsing happens in this class.
         */
        private String format_time;
        private String id;
        private String laud_avatar;
        private String laud_nickname;
        /**
         * scene is a raw int code with no meaning assigned in this class.
         */
        private int scene;
        private String source_url;
        private String thumb;
        private String title;
        private String video_url;

        public int getCate_id() {
            return cate_id;
        }

        public String getFormat_time() {
            return format_time;
        }

        public String getId() {
            return id;
        }

        public String getLaud_avatar() {
            return laud_avatar;
        }

        public String getLaud_nickname() {
            return laud_nickname;
        }

        public int getScene() {
            return scene;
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

        public String getVideo_url() {
            return video_url;
        }
    }
}
