/*
 * Holds one record as plain data: a nullable Long id, an int count that starts at 0, and title and
 * summary strings. It has an empty constructor, a constructor taking id, count, title and summary
 * in that order, and one getter and setter per field, with no checks.
 */
package com.alteren.blockchain.greendao.bean;

public class SearchMarketExchangeBean {
    private Long recordId;
    private int count;
    private String title;
    private String summary;

    public SearchMarketExchangeBean(Long recordId, int count, String title, String summary) {
        this.recordId = recordId;
        this.count = count;
        this.title = title;
        this.summary = summary;
    }

    public SearchMarketExchangeBean() {
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
