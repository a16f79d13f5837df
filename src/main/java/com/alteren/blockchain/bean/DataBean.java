package com.alteren.blockchain.bean;

import java.util.List;

public class DataBean<T> {
    private int app_video_limit_time;
    private String award_num;
    private int is_award;
    private List<T> list;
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

    public List<T> getList() {
        return list;
    }

    public String getOnce_sweet_award() {
        return once_sweet_award;
    }

    public List<String> getSign_rule() {
        return sign_rule;
    }
}
