/*
 * Wraps a list of entries, each naming a pair by exchange name, basis and quote names, alias, logo
 * and an int pair_id, plus price, close, new_close, gain, vol and unit strings. The numbers are
 * stored as strings, so any arithmetic or sorting must parse them first, and a non-numeric value
 * will fail at that step.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Optional_index_bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String alias;
        private String basis_name;
        private String close;
        private String exchange_name;
        private String gain;
        /**
         * id is a String and pair_id is an int; they are separate fields with no link enforced
         * here.
         */
        private String id;
        private String logo;
        private String new_close;
        private int pair_id;
        private String price;
        private String quote_name;
        private String unit;
        private String vol;

        public String getAlias() {
            return alias;
        }

        public String getBasis_name() {
            return basis_name;
        }

        public String getClose() {
            return close;
        }

        /**
         * close, gain, new_close and price are the only writable fields, so an existing entry's
         * figures can be overwritten in place while its naming fields stay as loaded.
         */
        public void setClose(String close) {
            this.close = close;
        }

        public String getExchange_name() {
            return exchange_name;
        }

        public String getGain() {
            return gain;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getNew_close() {
            return new_close;
        }

        public void setNew_close(String new_close) {
            this.new_close = new_close;
        }

        public int getPair_id() {
            return pair_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuote_name() {
            return quote_name;
        }

        public String getUnit() {
            return unit;
        }

        public String getVol() {
            return vol;
        }
    }
}
