/*
 * Holds a list of categories, each pairing an int cate_id with a name and exposed read-only.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Library_cate_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
