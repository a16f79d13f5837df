/*
 * Models a response made of an int status, a message string and a list of DataBean rows, and
 * defines the DataBean row type itself. Both classes are mutable holders: each getter returns its
 * field as stored and each setter overwrites it, with no validation, conversion or copying. Values
 * go in through the implicit no-arg constructors and setters, and come out through getData and the
 * row getters. Field and accessor names use snake_case, so any name-based mapping onto these
 * classes depends on those names staying as they are.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Pair_list_Bean {

    /**
     * Starts at 0, and nothing in this class gives any status value a meaning, so checking it is
     * left to callers.
     */
    private int status;
    private String message;
    /**
     * Null until setData runs, which is a different state from an empty list, so readers have to
     * handle both.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up for every other user
     * of this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the reference passed in, null included, without copying it, so later changes to that
     * list are seen through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row of the list; because it is static, it is created without any enclosing
     * Pair_list_Bean instance.
     */
    public static class DataBean {

        private int id;
        private String coin_name;
        private int pair_id;
        private String alias;
        /**
         * The only field with an initializer: construction sets it to 1, while every other int in
         * the row starts at 0 and every String starts at null; setSelector replaces it.
         */
        private int selector=1;
        private String cn_name;
        private String exchange_name;
        private int eid;
        private String symbol;
        private int basis_cid;
        private String basis_name;
        private int quote_cid;
        private String quote_name;
        /**
         * Four precision ints sit in this row, but the class only stores them and never applies
         * any of them to the string fields below.
         */
        private int precision;
        private int total_tran;
        private int state;
        /**
         * Kept as a String, like the string fields further down, so numeric use needs parsing by
         * the caller, and text that is not a number is stored unchecked.
         */
        private String max_leverage;
        /**
         * An int here, while ReplyBean keeps its created value as a String, so moving a value
         * between the two needs a conversion.
         */
        private int created;
        /**
         * Flag-like values such as this one and is_pending are ints, not booleans, so any integer
         * is accepted and stored.
         */
        private int is_opt;
        private int is_pending;
        private String pending_reason;
        private String record_key;
        private int price_precision;
        private int amount_precision;
        private int value_precision;
        private String logo;
        /**
         * Every field from here to the end is a String, and none is parsed, rounded or compared
         * inside the class.
         */
        private String price;
        private String close;
        private String gain;
        private String new_gain;
        private String amount;
        private String vol;
        private String unit;
        private String new_close;

        public String getCn_name() {
            return cn_name;
        }

        public void setCn_name(String cn_name) {
            this.cn_name = cn_name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getSelector() {
            return selector;
        }

        public void setSelector(int selector) {
            this.selector = selector;
        }

        public String getExchange_name() {
            return exchange_name;
        }

        public void setExchange_name(String exchange_name) {
            this.exchange_name = exchange_name;
        }

        /**
         * Returns null until setNew_close runs, and nothing falls back to close when it is unset.
         */
        public String getNew_close() {
            return new_close;
        }

        public void setNew_close(String new_close) {
            this.new_close = new_close;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCoin_name() {
            return coin_name;
        }

        public void setCoin_name(String coin_name) {
            this.coin_name = coin_name;
        }

        public int getIs_opt() {
            return is_opt;
        }

        public void setIs_opt(int is_opt) {
            this.is_opt = is_opt;
        }

        public int getPair_id() {
            return pair_id;
        }

        public void setPair_id(int pair_id) {
            this.pair_id = pair_id;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public int getEid() {
            return eid;
        }

        public void setEid(int eid) {
            this.eid = eid;
        }

        public int getBasis_cid() {
            return basis_cid;
        }

        public void setBasis_cid(int basis_cid) {
            this.basis_cid = basis_cid;
        }

        public String getBasis_name() {
            return basis_name;
        }

        public void setBasis_name(String basis_name) {
            this.basis_name = basis_name;
        }

        public int getQuote_cid() {
            return quote_cid;
        }

        public void setQuote_cid(int quote_cid) {
            this.quote_cid = quote_cid;
        }

        public String getQuote_name() {
            return quote_name;
        }

        public void setQuote_name(String quote_name) {
            this.quote_name = quote_name;
        }

        public int getPrecision() {
            return precision;
        }

        public void setPrecision(int precision) {
            this.precision = precision;
        }

        public int getTotal_tran() {
            return total_tran;
        }

        public void setTotal_tran(int total_tran) {
            this.total_tran = total_tran;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMax_leverage() {
            return max_leverage;
        }

        public void setMax_leverage(String max_leverage) {
            this.max_leverage = max_leverage;
        }

        public int getCreated() {
            return created;
        }

        public void setCreated(int created) {
            this.created = created;
        }

        public int getIs_pending() {
            return is_pending;
        }

        public void setIs_pending(int is_pending) {
            this.is_pending = is_pending;
        }

        public String getPending_reason() {
            return pending_reason;
        }

        public void setPending_reason(String pending_reason) {
            this.pending_reason = pending_reason;
        }

        public String getRecord_key() {
            return record_key;
        }

        public void setRecord_key(String record_key) {
            this.record_key = record_key;
        }

        public int getPrice_precision() {
            return price_precision;
        }

        public void setPrice_precision(int price_precision) {
            this.price_precision = price_precision;
        }

        public int getAmount_precision() {
            return amount_precision;
        }

        public void setAmount_precision(int amount_precision) {
            this.amount_precision = amount_precision;
        }

        public int getValue_precision() {
            return value_precision;
        }

        public void setValue_precision(int value_precision) {
            this.value_precision = value_precision;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public String getGain() {
            return gain;
        }

        public void setGain(String gain) {
            this.gain = gain;
        }

        /**
         * Returns null until setNew_gain runs, and gain is not used in its place.
         */
        public String getNew_gain() {
            return new_gain;
        }

        public void setNew_gain(String new_gain) {
            this.new_gain = new_gain;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getVol() {
            return vol;
        }

        public void setVol(String vol) {
            this.vol = vol;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
