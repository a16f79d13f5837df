/*
 * Pairs a time string with one browsing-history entry, so the two can be kept together as one list
 * item.
 */
package com.alteren.blockchain.bean;

/**
 * Its fields are public as well as exposed through accessors, so writes through either route
 * change the same value.
 */
public class MyHistroyBean {
   public BrowsingHistoryBean.DataBean historyBean;
   public String time;

    public MyHistroyBean(String time,BrowsingHistoryBean.DataBean historyBean) {
        this.time = time;
        this.historyBean = historyBean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BrowsingHistoryBean.DataBean getHistoryBean() {
        return historyBean;
    }

    public void setHistoryBean(BrowsingHistoryBean.DataBean historyBean) {
        this.historyBean = historyBean;
    }
}
