/*
 * Holds invite data: an invite code, two int counters and a list of slide strings, each read and
 * written only through plain accessors.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class InvitePicsBean {

    private String invite_code;
    private int invite_num;
    private int member_invite_sweet;
    /**
     * Stays null until setSlide is called; getSlide returns the stored list itself rather than a
     * copy.
     */
    private List<String> slide;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public List<String> getSlide() {
        return slide;
    }

    public void setSlide(List<String> slide) {
        this.slide = slide;
    }

    public int getMember_invite_sweet() {
        return member_invite_sweet;
    }

    public void setMember_invite_sweet(int member_invite_sweet) {
        this.member_invite_sweet = member_invite_sweet;
    }
}
