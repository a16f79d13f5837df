/*
 * Groups a list of FlashNewsBean items with a set of int counters and string award values. Every
 * field has a getter and no setter, so nothing outside the class changes them through this API.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class DataBean {
    private int app_video_limit_time;
    private String award_num;
    private int is_award;
    private List<FlashNewsBean> list;
    /**
     * The int fields read 0 when a value was never set. The reference fields, including both
     * lists, read null.
     */
    private int news;
    private int news_flash;
    private String once_sweet_award;
    private List<String> sign_rule;

    public int getApp_video_limit_time() {
        return app_video_limit_time;
    }

    public String getAward_num() {
        return award_num;
    }

    public int getIs_award() {
        return is_award;
    }

    public List<FlashNewsBean> getList() {
        return list;
    }

    public int getNews() {
        return news;
    }

    public int getNews_flash() {
        return news_flash;
    }

    public String getOnce_sweet_award() {
        return once_sweet_award;
    }

    public List<String> getSign_rule() {
        return sign_rule;
    }
}
