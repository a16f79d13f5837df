package com.alteren.blockchain.ui.market.fragment;

/**
 * A state, sort order and label held together. The state starts at 0 until set.
 */
public class StateItem {
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state = 0;
    private int sortOrder;
    private String label;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
