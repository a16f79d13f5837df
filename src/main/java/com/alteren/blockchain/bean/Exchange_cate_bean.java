/*
 * Wraps one nested DataBean holding a list of country strings and a list of TranTypeBean entries.
 * Each entry pairs an int cate_id with a display name. All fields are read-only through this API.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Exchange_cate_bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> country;
        private List<DataBean.TranTypeBean> tran_type;

        public List<String> getCountry() {
            return country;
        }

        public List<DataBean.TranTypeBean> getTran_type() {
            return tran_type;
        }

        /**
         * A null tran_type list and an empty one are different cases for callers. An entry whose
         * cate_id was never set reads 0.
         */
        public static class TranTypeBean {
            private int cate_id;
            private String name;

            public int getCate_id() {
                return cate_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
