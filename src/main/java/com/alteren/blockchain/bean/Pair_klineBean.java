/*
 * Wraps a list of bars, each with open, high, low, close and amount strings and an int id. The
 * prices are strings, so drawing or comparing them needs parsing first. Bars come in whatever
 * order the list holds; nothing here sorts them.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Pair_klineBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String amount;
        private String close;
        private String high;
        private int id;
        private String low;
        private String open;

        public String getAmount() {
            return amount;
        }

        public String getClose() {
            return close;
        }

        public String getHigh() {
            return high;
        }

        public int getId() {
            return id;
        }

        public String getLow() {
            return low;
        }

        public String getOpen() {
            return open;
        }
    }
}
