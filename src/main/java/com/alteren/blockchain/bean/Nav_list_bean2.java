/*
 * Wraps a list of navigation entries, each with a link, logo, name, nav_id and an is_index int.
 * Its fields and methods match Nav_hot_bean, but the nested DataBean types are separate classes,
 * so entries can't be mixed in one typed list.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Nav_list_bean2 {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int is_index;
        private String link;
        private String logo;
        private String name;
        private int nav_id;

        public int getIs_index() {
            return is_index;
        }

        /**
         * is_index is the only field with a setter, so an entry's other values stay as loaded.
         */
        public void setIs_index(int is_index) {
            this.is_index = is_index;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getNav_id() {
            return nav_id;
        }
    }
}
