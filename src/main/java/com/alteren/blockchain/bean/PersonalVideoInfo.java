/*
 * Wraps a list of VideoBean items; the list is null until filled.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class PersonalVideoInfo {
    private List<VideoBean> list;

    public List<VideoBean> getList() {
        return list;
    }
}
