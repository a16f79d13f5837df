/*
 * Holds one integer index, fixed when it is constructed and readable through getIndex.
 */
package com.alteren.blockchain.ui.web;

public class PageIndex {

    private int index;

    public PageIndex(int index) {
        this.index = index;
    }


    public int getIndex() {
        return index;
    }
}
