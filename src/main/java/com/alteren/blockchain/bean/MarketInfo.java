/*
 * Holds one market-list row filled by Gson, with every value kept as a String exactly as received.
 * Values like those in the class comment, with units and trailing arrows, cannot be parsed into
 * numbers by Gson, so callers must parse any field themselves before doing arithmetic.
 */
package com.alteren.blockchain.bean;

import com.google.gson.annotations.SerializedName;

public class MarketInfo {

    /**
     * rank : 1
     * market_cap : 114.08亿
     * symbol : BTC
     * zh_name : 比特币
     * rmb_price : 4313.76
     * dollar_price : 671.16
     * 24h_zdf : -0.42↓
     * quotation_link : #/coin/26/1-40/7/0/en_us
     * 24h_trade_value : null
     * turnover_rate : 33.42
     * flow_rate : 96.7
     */

    private String rank;
    /**
     * Each field is a String, so sorting by rank or price without parsing compares text, and "10"
     * sorts before "9".
     */
    private String market_cap;
    private String symbol;
    private String zh_name;
    private String rmb_price;
    private String dollar_price;
    @SerializedName("24h_zdf")
    private String changePercent24h;
    private String quotation_link;
    /**
     * Mapped from the 24h_trade_value key, which cannot be a Java identifier; when the input
     * carries null for it, the field stays null.
     */
    @SerializedName("24h_trade_value")
    private String _$24h_trade_value;
    private String turnover_rate;
    private String flow_rate;
    /**
     * Not shown in the sample above; it stays null when the key is absent, like every other field.
     */
    private String currency_num;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMarket_cap() {
        return market_cap;
    }

    public void setMarket_cap(String market_cap) {
        this.market_cap = market_cap;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getRmb_price() {
        return rmb_price;
    }

    public void setRmb_price(String rmb_price) {
        this.rmb_price = rmb_price;
    }

    public String getDollar_price() {
        return dollar_price;
    }

    public void setDollar_price(String dollar_price) {
        this.dollar_price = dollar_price;
    }

    public String get_$24h_zdf() {
        return changePercent24h;
    }

    public void set_$24h_zdf(String changePercent24h) {
        this.changePercent24h = changePercent24h;
    }

    public String getQuotation_link() {
        return quotation_link;
    }

    public void setQuotation_link(String quotation_link) {
        this.quotation_link = quotation_link;
    }

    public String get_$24h_trade_value() {
        return _$24h_trade_value;
    }

    public void set_$24h_trade_value(String tradeValue24h) {
        this._$24h_trade_value = tradeValue24h;
    }

    public String getTurnover_rate() {
        return turnover_rate;
    }

    public void setTurnover_rate(String turnover_rate) {
        this.turnover_rate = turnover_rate;
    }

    public String getFlow_rate() {
        return flow_rate;
    }

    public void setFlow_rate(String flow_rate) {
        this.flow_rate = flow_rate;
    }

    public String getCurrency_num() {
        return currency_num;
    }

    public void setCurrency_num(String currency_num) {
        this.currency_num = currency_num;
    }
}
