/*
 * Holds one market row for a coin, filled by Gson, with numeric prices, volume and market cap held
 * as numbers. Gson matches fields that have no @SerializedName by their exact Java name, so
 * renaming one of those fields breaks its mapping. Fields that are missing from the input keep
 * Java defaults of 0 or null.
 */
package com.alteren.blockchain.bean;

import com.google.gson.annotations.SerializedName;

public class MarketBean {

    /**
     * id is a String while coin_id is an int; the two are separate fields, and neither is derived
     * from the other.
     */
    private String id;
    private int coin_id;
    private String logo;
    private String name;
    private String symbol;
    private String alias;
    /**
     * A long rather than an int, so values above about 2.1 billion fit.
     */
    private long current_num;
    @SerializedName("24h_volume")
    private double _$24h_volume;
    /**
     * The field is named changePercent24h, but its accessors keep the get_$24h_zdf and
     * set_$24h_zdf names; only the annotation ties it to the 24h_zdf key.
     */
    @SerializedName("24h_zdf")
    private double changePercent24h;
    /**
     * These three are doubles, so they carry binary rounding; formatting for display is left to
     * callers.
     */
    private double dollar_price;
    private double market_cap;
    private double rmb_price;


    public int getCoin_id() {
        return coin_id;
    }

    public void setCoin_id(int coin_id) {
        this.coin_id = coin_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(long current_num) {
        this.current_num = current_num;
    }

    public double get_$24h_volume() {
        return _$24h_volume;
    }

    public void set_$24h_volume(double volume24h) {
        this._$24h_volume = volume24h;
    }

    public double get_$24h_zdf() {
        return changePercent24h;
    }

    public void set_$24h_zdf(double changePercent24h) {
        this.changePercent24h = changePercent24h;
    }

    public double getDollar_price() {
        return dollar_price;
    }

    public void setDollar_price(double dollar_price) {
        this.dollar_price = dollar_price;
    }

    public double getMarket_cap() {
        return market_cap;
    }

    public void setMarket_cap(double market_cap) {
        this.market_cap = market_cap;
    }

    public double getRmb_price() {
        return rmb_price;
    }

    public void setRmb_price(double rmb_price) {
        this.rmb_price = rmb_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
