/*
 * Holds one MemberInfoBean and a list of TaskListBean entries. Neither class has setters or a
 * constructor with arguments, so every field keeps its default (null for strings and lists, 0 for
 * ints) unless something writes the private fields reflectively, such as a JSON parser matching
 * the snake_case field names.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class SignBean {
    private MemberInfoBean member_info;
    private List<TaskListBean> task_list;

    public MemberInfoBean getMember_info() {
        return member_info;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    /**
     * is_sign and display_day are ints, but sign_cont_day and sweet_num are strings, so a caller
     * doing arithmetic on the last two must parse them first and handle null.
     */
    public static class MemberInfoBean {
        private int display_day;
        private int is_sign;
        private String sign_cont_day;
        private String sweet_num;

        public int getDisplay_day() {
            return display_day;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public String getSign_cont_day() {
            return sign_cont_day;
        }

        public String getSweet_num() {
            return sweet_num;
        }
    }

    /**
     * limit_num and today_num are independent ints, and nothing here keeps one at or below the
     * other.
     */
    public static class TaskListBean {
        private String award_num;
        private String desc;
        private int id;
        private int limit_num;
        private String logo;
        private String title;
        private int today_num;

        public String getAward_num() {
            return award_num;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public int getLimit_num() {
            return limit_num;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public int getToday_num() {
            return today_num;
        }
    }
}
