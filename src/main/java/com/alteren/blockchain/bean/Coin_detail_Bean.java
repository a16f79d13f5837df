/*
 * Holds one coin's summary: ids, names, logo and price fields, all read-only.
 */
package com.alteren.blockchain.bean;

public class Coin_detail_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cn_name;
        private String gain;
        /**
         * id and pair_id are separate ints, and neither is derived from the other here.
         */
        private int id;
        private String logo;
        private String name;
        private int pair_id;
        /**
         * price, usd_price and gain are Strings, so they are shown as given and need parsing
         * before any arithmetic.
         */
        private String price;
        private String usd_price;

        public String getCn_name() {
            return cn_name;
        }

        public String getGain() {
            return gain;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getPair_id() {
            return pair_id;
        }

        public String getPrice() {
            return price;
        }

        public String getUsd_price() {
            return usd_price;
        }
    }
}
