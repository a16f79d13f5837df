/*
 * Holds a member's profile, counters and relation flags in one object. It implements Serializable
 * so the whole bean can go through Java serialization. Every field is an int or a String, so
 * nothing else is pulled into the serialized form. There is no logic: each value is stored exactly
 * as set, and the int flags are not limited to any range here.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;

/**
 * Adding a field of a type that is not Serializable would make serializing this bean fail, so keep
 * new fields to serializable types.
 */
public class MemberBean implements Serializable {


    /**
     * Strings stay null until set, while the int fields default to 0, so an unset counter cannot
     * be told apart from a real zero.
     */
    private String avatar;
    private int bbtc;
    /**
     * The unread counters for comments, pushes and system messages are stored separately; nothing
     * here sums them or keeps them in step with message_total_num.
     */
    private int comment_unread_num;
    private String created;
    private int fans_num;
    private int follow_num;
    /**
     * is_follow, follow_status and is_mutual are three independent ints, and setting one does not
     * update the others.
     */
    private int is_follow;
    private int group_id;
    private int is_appstore;
    private int is_bind_wx;
    private int laud_num;
    private int member_id;
    /**
     * Kept as a String, so any leading zeros and formatting survive unchanged.
     */
    private String mobile;
    private String nickname;
    private int push_unread_num;
    private int sex;
    private String signature;
    /**
     * sweet_num, fans_num, follow_num and laud_num are plain ints with no lower bound, so a caller
     * that decrements them must guard against going below zero itself.
     */
    private int sweet_num;
    private int system_unread_num;
    private int follow_status;
    private String wx_name;
    //关注和粉丝的关系
    private int is_mutual;
    //媒体号发帖数量
    private int release_num;
    /**
     * Set only through setMessage_total_num, never computed from the unread counters above.
     */
    private int message_total_num;

    public int getMessage_total_num() {
        return message_total_num;
    }

    public void setMessage_total_num(int message_total_num) {
        this.message_total_num = message_total_num;
    }

    public int getIs_mutual() {
        return is_mutual;
    }

    public void setIs_mutual(int is_mutual) {
        this.is_mutual = is_mutual;
    }

    public int getRelease_num() {
        return release_num;
    }

    public void setRelease_num(int release_num) {
        this.release_num = release_num;
    }


    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getLaud_num() {
        return laud_num;
    }

    public void setLaud_num(int laud_num) {
        this.laud_num = laud_num;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getBbtc() {
        return bbtc;
    }

    public void setBbtc(int bbtc) {
        this.bbtc = bbtc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPush_unread_num() {
        return push_unread_num;
    }

    public void setPush_unread_num(int push_unread_num) {
        this.push_unread_num = push_unread_num;
    }

    public int getComment_unread_num() {
        return comment_unread_num;
    }

    public void setComment_unread_num(int comment_unread_num) {
        this.comment_unread_num = comment_unread_num;
    }

    public int getSystem_unread_num() {
        return system_unread_num;
    }

    public void setSystem_unread_num(int system_unread_num) {
        this.system_unread_num = system_unread_num;
    }

    public int getSweet_num() {
        return sweet_num;
    }

    public void setSweet_num(int sweet_num) {
        this.sweet_num = sweet_num;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public int getIs_bind_wx() {
        return is_bind_wx;
    }

    public void setIs_bind_wx(int is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public int getIs_appstore() {
        return is_appstore;
    }

    public void setIs_appstore(int is_appstore) {
        this.is_appstore = is_appstore;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }
}
