/*
 * Wraps one nested DataBean holding two int counts, bad_num and good_num, which read 0 when unset.
 * These are the same field names and types as the setters on FlashNewsBean.
 */
package com.alteren.blockchain.bean;

public class Del_news_flash_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int bad_num;
        private int good_num;

        public int getBad_num() {
            return bad_num;
        }

        public int getGood_num() {
            return good_num;
        }
    }
}
