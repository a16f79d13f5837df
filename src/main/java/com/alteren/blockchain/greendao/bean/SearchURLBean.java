package com.alteren.blockchain.greendao.bean;

/**
 * Like the other search history beans, recordId may be null and count defaults to 0. This class
 * adds a detail string.
 */
public class SearchURLBean {
    private Long recordId;
    private String title;
    private int count;
    private String summary;
    private String detail;

    /**
     * The arguments are in the order id, title, count, summary, detail. The other search history
     * beans put count before title, so a positional call copied from them will not compile here.
     */
    public SearchURLBean(Long recordId, String title, int count, String summary, String detail) {
        this.recordId = recordId;
        this.title = title;
        this.count = count;
        this.summary = summary;
        this.detail = detail;
    }

    public SearchURLBean() {
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
