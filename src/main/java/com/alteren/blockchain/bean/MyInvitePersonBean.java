/*
 * Pairs a time string with one InviteBean, so the two can be kept together as one item.
 */
package com.alteren.blockchain.bean;

public class MyInvitePersonBean {
   public InviteBean inviteBean;
   public String time;

    /**
     * The constructor takes time first, then the bean; both are stored as given, without checks.
     */
    public MyInvitePersonBean(String time,InviteBean inviteBean) {
        this.time = time;
        this.inviteBean = inviteBean;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public InviteBean getInviteBean() {
        return inviteBean;
    }

    public void setInviteBean(InviteBean inviteBean) {
        this.inviteBean = inviteBean;
    }
}
