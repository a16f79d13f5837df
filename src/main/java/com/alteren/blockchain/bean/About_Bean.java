/*
 * Holds the about-us response: a status code, a message and one nested DataBean with contact
 * details. Both levels are plain holders with no checks, and every field is read and written only
 * through its getter and setter.
 */
package com.alteren.blockchain.bean;

/**
 * 功能描述:关于我们的bean类
 */

public class About_Bean {


    /**
     * status and message sit beside data at the top level; nothing here checks status before data
     * is read, so callers decide how a failed status is handled.
     */
    private int status;
    private String message;
    /**
     * Stays null until setData is called, so callers must check for null before reading any
     * contact field through it.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an About_Bean instance; its six String
     * fields stay null until set and are stored exactly as given.
     */
    public static class DataBean {
        /**
         * 入驻邮箱
         */
        private String com_email;
        /**
         * 关注微信号
         */
        private String com_wechat;
        /**
         * 商务微信号
         */
        private String business_wechat;
        /**
         * 微信公众号
         */
        private String wechat_public;
        /**
         * 微博
         */
        private String com_weibo;
        /**
         * 官网
         */
        private String com_web_site;

        public String getCom_email() {
            return com_email;
        }

        public void setCom_email(String com_email) {
            this.com_email = com_email;
        }

        public String getCom_wechat() {
            return com_wechat;
        }

        public void setCom_wechat(String com_wechat) {
            this.com_wechat = com_wechat;
        }

        public String getBusiness_wechat() {
            return business_wechat;
        }

        public void setBusiness_wechat(String business_wechat) {
            this.business_wechat = business_wechat;
        }

        public String getWechat_public() {
            return wechat_public;
        }

        public void setWechat_public(String wechat_public) {
            this.wechat_public = wechat_public;
        }

        public String getCom_weibo() {
            return com_weibo;
        }

        public void setCom_weibo(String com_weibo) {
            this.com_weibo = com_weibo;
        }

        public String getCom_web_site() {
            return com_web_site;
        }

        public void setCom_web_site(String com_web_site) {
            this.com_web_site = com_web_site;
        }
    }
}
