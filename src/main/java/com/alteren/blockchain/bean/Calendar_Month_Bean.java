/*
 * Holds a list of day entries, each with a date and a day label, a count, a title and two int
 * flags; count and day can be rewritten after filling.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Calendar_Month_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        /**
         * date and day are separate Strings, and only day has a setter.
         */
        private String date;
        private String day;
        private int is_exp;
        private int is_today;
        private String title;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getIs_exp() {
            return is_exp;
        }

        public int getIs_today() {
            return is_today;
        }

        public String getTitle() {
            return title;
        }
    }
}
