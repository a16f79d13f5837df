/*
 * Holds a list of coin rows, each an instance of the nested DataBean. Inside this class the name
 * DataBean resolves to the nested type, not to the package-level DataBean class.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Coin_marketBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each row carries a coin's names, logo and market figures, with most numbers kept as strings.
     * Gain, new_price and price are the only fields with setters, so they are the only values
     * other code can change after parsing.
     */
    public static class DataBean {
        private String cn_name;
        private String gain;
        /**
         * hot_num and id are ints, so a missing value reads as 0 rather than null. Sort, unlike
         * the int sort in Exchange_index_Bean, is a string.
         */
        private int hot_num;
        private int id;
        private String logo;
        private String market_cap;
        private String name;
        private String new_price;
        private String price;
        private String sort;
        private String symbol;
        private String vol_price;

        public String getCn_name() {
            return cn_name;
        }

        public String getGain() {
            return gain;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        public int getHot_num() {
            return hot_num;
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

        public String getNew_price() {
            return new_price;
        }

        public void setNew_price(String new_price) {
            this.new_price = new_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSort() {
            return sort;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getVol_price() {
            return vol_price;
        }
    }
}
