/*
 * Holds a list of entries, each pairing a name with an int quote_cid that reads 0 when unset.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Exchange_market_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int quote_cid;

        public String getName() {
            return name;
        }

        public int getQuote_cid() {
            return quote_cid;
        }
    }
}
