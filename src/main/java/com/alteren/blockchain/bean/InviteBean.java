/*
 * A member entry in an invite list, with avatar, join time, a follower count kept as a string, ids
 * and a follow flag. is_follow is the only field with a setter, so following or unfollowing can
 * update the row in place.
 */
package com.alteren.blockchain.bean;

public class InviteBean {
    private String avatar;
    private String created;
    /**
     * fans_num is a string, so arithmetic on it needs parsing, while member_id is an int.
     */
    private String fans_num;
    private int is_follow;
    private int member_id;
    private String member_name;

    public String getAvatar() {
        return avatar;
    }

    public String getCreated() {
        return created;
    }

    public String getFans_num() {
        return fans_num;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }
}
