/*
 * A history entry with an id, category, title, content, source and a list of thumbnail strings.
 * selector and show are the only fields with setters, so they act as mutable per-row state next to
 * the read-only content.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class HistoryBean {
    private int cate_id;
    private String content;
    private String id;
    /**
     * selector and show default to 0 and have no range checks. Whatever int a caller sets is
     * stored as is.
     */
    private int selector;
    private int show;
    private String source;
    private String source_url;
    /**
     * thumb is a list here, whereas Member_MyLikeInfo.DataBean and Hot_read_Bean.DataBean keep
     * thumb as a single string.
     */
    private List<String> thumb;
    private String title;

    public int getCate_id() {
        return cate_id;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getSelector() {
        return selector;
    }

    public void setSelector(int selector) {
        this.selector = selector;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public List<String> getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
