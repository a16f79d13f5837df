/*
 * Wraps one DataBean that holds a list of EsBean entries and a single NavBean. Every class is
 * read-only through getters, so a caller that wants to show a changed subscribe value must replace
 * the object or keep its own state.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Subscribe_terrace_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if nothing filled it. The getter returns this same list, not a copy.
         */
        private List<DataBean.EsBean> es;
        private DataBean.NavBean nav;

        public List<DataBean.EsBean> getEs() {
            return es;
        }

        public DataBean.NavBean getNav() {
            return nav;
        }

        public static class EsBean {
            private String created;
            /**
             * A String id; nothing here parses it into a number.
             */
            private String id;
            private String title;

            public String getCreated() {
                return created;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * subscribe is an int with no setter, unlike the entries in Subscribe_index_Bean.
         */
        public static class NavBean {
            private String logo;
            private String name;
            private String remark;
            private int subscribe;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getRemark() {
                return remark;
            }

            public int getSubscribe() {
                return subscribe;
            }
        }
    }
}
