/*
 * Plain mutable holder of one search entry: an optional Long id, an int type, the keywords and a
 * remote id. No constructor or setter checks anything, so nulls and any int value pass through
 * unchanged.
 */
package com.alteren.blockchain.greendao.bean;

/**
 * Same fields and constructor order as SearchVideoBean. DaoSession pairs it with
 * SearchLibraryBeanDao instead.
 */
public class SearchLibraryBean {
    /**
     * Null until set or passed in; under the no-argument constructor type starts at 0.
     */
    private Long id;
    private int type;
    private String keyWords;
    private String remoteId;

    public SearchLibraryBean() {
    }

    public SearchLibraryBean(Long id, int type, String keyWords, String remoteId) {
        this.id = id;
        this.type = type;
        this.keyWords = keyWords;
        this.remoteId = remoteId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
