/*
 * Holds a list of DataBean rows, each with close, gain and price kept as strings, so numeric use
 * needs parsing.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class WsExchangeDetialBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String close;
        private String gain;
        private String price;

        public String getClose() {
            return close;
        }

        public String getGain() {
            return gain;
        }

        public String getPrice() {
            return price;
        }
    }
}
