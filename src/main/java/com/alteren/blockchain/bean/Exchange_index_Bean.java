/*
 * Holds a list of exchange rows, each a nested DataBean with names, logo, website and money
 * figures. Every field has only a getter, so rows are read-only once built.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Exchange_index_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String alias;
        /**
         * cny_price and market_cap are strings, so sorting or comparing them as numbers needs
         * parsing first.
         */
        private String cny_price;
        private int id;
        private String logo;
        private String market_cap;
        private String name;
        /**
         * sort is an int here, so a missing value reads 0, while Coin_marketBean keeps its sort as
         * a string.
         */
        private int sort;
        private String unit;
        private String website;

        public String getAlias() {
            return alias;
        }

        public String getCny_price() {
            return cny_price;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getMarket_cap() {
            return market_cap;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public String getUnit() {
            return unit;
        }

        public String getWebsite() {
            return website;
        }
    }
}
