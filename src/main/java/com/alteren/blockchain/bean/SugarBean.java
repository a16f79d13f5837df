/*
 * Flat holder of four strings read only through getters; sweet_number is text, so numeric use
 * needs parsing and a null check.
 */
package com.alteren.blockchain.bean;

public class SugarBean {
    private String created;
    private String img_url;
    private String remark;
    private String sweet_number;

    public String getCreated() {
        return created;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRemark() {
        return remark;
    }

    public String getSweet_number() {
        return sweet_number;
    }
}
