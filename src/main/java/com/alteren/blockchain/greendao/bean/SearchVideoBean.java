/*
 * Plain mutable holder with an optional Long id, an int type, the keywords and a remote id, filled
 * field by field after the no-argument constructor or all at once in declaration order. DaoSession
 * registers this class as the entity of SeaarchVideoBeanDao.
 */
package com.alteren.blockchain.greendao.bean;

public class SearchVideoBean {

    private Long id;
    private int type;
    private String keyWords;
    private String remoteId;

    public SearchVideoBean() {
    }

    public SearchVideoBean(Long id, int type, String keyWords, String remoteId) {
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

    public String getKeyWords() {
        return this.keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }


}
