/*
 * Wraps a single navigation detail, held in one DataBean rather than a list: app_url, link, logo,
 * name and remark strings. No setters exist, so data stays null unless filled through reflection,
 * and callers must check it before reading.
 */
package com.alteren.blockchain.bean;

public class Nav_detail_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String app_url;
        private String link;
        private String logo;
        private String name;
        private String remark;

        public String getApp_url() {
            return app_url;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }
    }
}
