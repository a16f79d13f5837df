/*
 * Holds a favorite list of LibraryBean rows that a multi-type adapter can render through
 * MultiItemEntity. getItemType returns the stored itemType field and does not compute it.
 * is_favorite, library_id, selector and show have setters, so one row can be re-pointed and have
 * its favorite and selection state changed in place.
 */
package com.alteren.blockchain.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class LibraryMainInfo {
    private List<LibraryBean> favorite;

    public List<LibraryBean> getFavorite() {
        return favorite;
    }

    public static class LibraryBean implements MultiItemEntity {
        private String cate_name;
        private int is_favorite;
        /**
         * itemType has no setter, so it stays 0 unless the source provides it, and every such row
         * then shares one layout.
         */
        private int itemType;
        private int library_id;
        private int selector;
        private int show;
        private String source_url;
        /**
         * star is an int with no stated range, and it has no setter.
         */
        private int star;
        private String thumb;
        private String title;

        public String getCate_name() {
            return cate_name;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public int getItemType() {
            return itemType;
        }

        public int getLibrary_id() {
            return library_id;
        }

        /**
         * library_id can be overwritten, so any map keyed on it must be updated when it changes.
         */
        public void setLibrary_id(int library_id) {
            this.library_id = library_id;
        }

        public int getSelector() {
            return selector;
        }

        /**
         * selector and show follow the same pattern as HistoryBean and Member_MyLikeInfo.DataBean:
         * int fields with setters and no checks.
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

        public String getSource_url() {
            return source_url;
        }

        public int getStar() {
            return star;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }
    }
}
