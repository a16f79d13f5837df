/*
 * Holds a list of reading entries with a library_id, source URL, single thumb string and title.
 * is_favorite is the only field with a setter, so a favorite toggle can be applied to the row in
 * place.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Hot_read_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int is_favorite;
        private int library_id;
        private String source_url;
        private String thumb;
        private String title;

        public int getIs_favorite() {
            return is_favorite;
        }

        /**
         * Stores any int as given. The class itself defines no favorite or not-favorite values.
         */
        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public int getLibrary_id() {
            return library_id;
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
