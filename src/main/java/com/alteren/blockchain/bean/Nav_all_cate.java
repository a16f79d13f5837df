/*
 * Wraps a list of top-level categories, each with a string cate_id, a name and a list of child
 * categories. DataBean and ChildNavBean implement Serializable, so a category and its children can
 * be serialized together; the outer wrapper does not implement it.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;
import java.util.List;

public class Nav_all_cate {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * cate_id is a String here but an int in ChildNavBean, so matching a parent id against a
         * child id needs conversion.
         */
        private String cate_id;
        private List<DataBean.ChildNavBean> child_nav;
        private String name;

        public String getCate_id() {
            return cate_id;
        }

        public List<DataBean.ChildNavBean> getChild_nav() {
            return child_nav;
        }

        /**
         * Children and name can be replaced after loading; cate_id cannot.
         */
        public void setChild_nav(List<DataBean.ChildNavBean> child_nav) {
            this.child_nav = child_nav;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class ChildNavBean implements Serializable {
            private int cate_id;
            private String name;

            public int getCate_id() {
                return cate_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
