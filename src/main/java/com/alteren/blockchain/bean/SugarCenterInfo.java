/*
 * Carries a sign-in flag, a day count, three sweet counters and a list of integer award values.
 * Plain getters and setters store and return each of them unchanged.
 */
package com.alteren.blockchain.bean;

import java.util.List;

/**
 * description: 糖果中心信息
 */

public class SugarCenterInfo {

    private int is_sign;
    private int sign_cont_day;
    private int sweet_num;
    private int sweet_visited_num;
    private int sweet_today_num;
    /**
     * Null until set; getSweet_award_rule returns this same list object, so callers that change it
     * change the bean, and nothing here relates its entries to the counters above.
     */
    private List<Integer> sweet_award_rule;

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public int getSign_cont_day() {
        return sign_cont_day;
    }

    public void setSign_cont_day(int sign_cont_day) {
        this.sign_cont_day = sign_cont_day;
    }

    public int getSweet_num() {
        return sweet_num;
    }

    public void setSweet_num(int sweet_num) {
        this.sweet_num = sweet_num;
    }

    public int getSweet_visited_num() {
        return sweet_visited_num;
    }

    public void setSweet_visited_num(int sweet_visited_num) {
        this.sweet_visited_num = sweet_visited_num;
    }

    public int getSweet_today_num() {
        return sweet_today_num;
    }

    public void setSweet_today_num(int sweet_today_num) {
        this.sweet_today_num = sweet_today_num;
    }

    public List<Integer> getSweet_award_rule() {
        return sweet_award_rule;
    }

    public void setSweet_award_rule(List<Integer> sweet_award_rule) {
        this.sweet_award_rule = sweet_award_rule;
    }
}
