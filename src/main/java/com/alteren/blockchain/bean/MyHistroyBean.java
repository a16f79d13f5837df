package com.alteren.blockchain.bean;

/**
 * Pairs a time label with one history entry. The fields are public, so direct writes and setters
 * change the same value.
 */
public class MyHistroyBean {
   public BrowsingHistoryBean.DataBean inviteBean;
   public String time;

    /**
     * The time comes first, before the entry. Both are stored as given, including null.
     */
    public MyHistroyBean(String time,BrowsingHistoryBean.DataBean inviteBean) {
        this.time = time;
        this.inviteBean = inviteBean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BrowsingHistoryBean.DataBean getInviteBean() {
        return inviteBean;
    }

    public void setInviteBean(BrowsingHistoryBean.DataBean inviteBean) {
        this.inviteBean = inviteBean;
    }
}
