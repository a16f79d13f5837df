/*
 * Holds two parts: a button (image, title, url and an is_start int) and a common block (content,
 * image, name, url and an ad_type int). The outer class and both nested classes implement
 * Serializable, so the whole object serializes as one graph. None of them declares
 * serialVersionUID, so Java computes one from the class shape, and changing the fields changes it
 * for copies serialized earlier.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;

public class OpenAdBean implements Serializable {
    private ButtonBean button;
    private CommonBean common;

    public ButtonBean getButton() {
        return button;
    }

    public CommonBean getCommon() {
        return common;
    }

    public static class ButtonBean implements Serializable {
        private String image;
        private int is_start;
        private String title;
        private String url;

        public String getImage() {
            return image;
        }

        public int getIs_start() {
            return is_start;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class CommonBean implements Serializable {
        private String ad_content;
        private String ad_image;
        private String ad_name;
        /**
         * ad_type is a raw int with no meaning assigned in this class.
         */
        private int ad_type;
        private String ad_url;

        public String getAd_content() {
            return ad_content;
        }

        public String getAd_image() {
            return ad_image;
        }

        public String getAd_name() {
            return ad_name;
        }

        public int getAd_type() {
            return ad_type;
        }

        public String getAd_url() {
            return ad_url;
        }
    }
}
