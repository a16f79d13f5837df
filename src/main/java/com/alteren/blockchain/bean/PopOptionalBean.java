/*
 * Mutable holder of an int selector and ts and value strings. All three fields have setters, so an
 * instance can be built and changed in code.
 */
package com.alteren.blockchain.bean;

public class PopOptionalBean {
    private int selector;
    private String ts;
    private String value;

    public int getSelector() {
        return selector;
    }

    public void setSelector(int selector) {
        this.selector = selector;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
