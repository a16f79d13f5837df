/*
 * Wraps a list of NewsBean, so each item gets NewsBean's id-based equality and row type.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class PersonalArticleInfo {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }
}
