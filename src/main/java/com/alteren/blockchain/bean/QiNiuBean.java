/*
 * Holds one upload token string, which stays null until setUp_token stores a value.
 */
package com.alteren.blockchain.bean;

public class QiNiuBean {

    private String up_token;

    public String getUp_token() {
        return up_token;
    }

    public void setUp_token(String up_token) {
        this.up_token = up_token;
    }
}
