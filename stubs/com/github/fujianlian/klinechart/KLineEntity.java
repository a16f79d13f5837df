// Stand-in for KLineChart's com.github.fujianlian.klinechart.KLineEntity (library not served): one
// candle (id = its time in seconds, date label, open/high/low/close, volume) and the indicator values
// KLineChartAdapter computes for it (MA, BOLL, MACD, KDJ, RSI, WR).
package com.github.fujianlian.klinechart;

public class KLineEntity {

    private int id;
    private String date;
    private float open;
    private float high;
    private float low;
    private float close;
    private float volume;

    float ma5;
    float ma10;
    float ma20;
    float up;
    float mb;
    float dn;
    float dif;
    float dea;
    float macd;
    float k;
    float d;
    float j;
    float rsi;
    float r;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getOpenPrice() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public float getHighPrice() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLowPrice() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getClosePrice() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
