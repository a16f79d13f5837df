/*
 * Wraps one pair's detail in a single DataBean: a basis name and int basis_cid, the exchange name,
 * symbol and logo, price, close and gain strings, and an is_opt int. No setters exist, so a loaded
 * detail can't be updated in place, and the prices need parsing before any arithmetic.
 */
package com.alteren.blockchain.bean;

public class Pair_DetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int basis_cid;
        private String basis_name;
        private String close;
        private String exchange_name;
        private String gain;
        /**
         * is_opt is an int flag, not a boolean.
         */
        private int is_opt;
        private String logo;
        private String price;
        private String symbol;

        public int getBasis_cid() {
            return basis_cid;
        }

        public String getBasis_name() {
            return basis_name;
        }

        public String getClose() {
            return close;
        }

        public String getExchange_name() {
            return exchange_name;
        }

        public String getGain() {
            return gain;
        }

        public int getIs_opt() {
            return is_opt;
        }

        public String getLogo() {
            return logo;
        }

        public String getPrice() {
            return price;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
