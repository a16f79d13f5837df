/*
 * Holds market up and down counts and a list of ListBean entries. Each entry has a string data
 * value, a description and an int number, all read-only through this API.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Market_quote_change_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int down_num;
        private List<DataBean.ListBean> list;
        /**
         * up_num and down_num are separate ints with no link to the list's length, and both read 0
         * when absent.
         */
        private int up_num;

        public int getDown_num() {
            return down_num;
        }

        public List<DataBean.ListBean> getList() {
            return list;
        }

        public int getUp_num() {
            return up_num;
        }

        public static class ListBean {
            /**
             * Within ListBean, data is a string field and is separate from the outer getData,
             * which returns the DataBean.
             */
            private String data;
            private String desc;
            private int number;

            public String getData() {
                return data;
            }

            public String getDesc() {
                return desc;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
