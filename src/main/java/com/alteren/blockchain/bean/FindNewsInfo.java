/*
 * Holds a single list of NewsBean items, exposed through getList with no setter.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class FindNewsInfo {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }
}
