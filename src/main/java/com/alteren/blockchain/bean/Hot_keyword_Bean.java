/*
 * Wraps a plain list of keyword strings, exposed read-only through getData.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Hot_keyword_Bean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
