/*
 * Holds a list of category entries, each an int id, a name and an int selector, all three settable
 * after filling.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Calendar_cate_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int cate_id;
        private String name;
        /**
         * A settable int kept per entry, so a screen can change one entry without touching the
         * others.
         */
        private int selector;

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSelector() {
            return selector;
        }

        public void setSelector(int selector) {
            this.selector = selector;
        }
    }
}
