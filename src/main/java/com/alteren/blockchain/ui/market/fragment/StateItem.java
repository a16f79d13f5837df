package com.alteren.blockchain.ui.market.fragment;

/**
 * A state, id and name held together. The state starts at 0 until set.
 */
public class StateItem {
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state = 0;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
