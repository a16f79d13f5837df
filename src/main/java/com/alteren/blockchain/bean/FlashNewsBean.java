/*
 * A flash-news item that a multi-type list adapter can render through MultiItemEntity. getItemType
 * returns the stored itemType field as it is rather than computing it, unlike
 * Hot_news_Bean.DataBean. assertion_status, bad_num and good_num are the only fields with setters,
 * so vote counts and status can be updated in place after a change. Everything else keeps the
 * value it was given.
 */
package com.alteren.blockchain.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class FlashNewsBean implements MultiItemEntity {
    private int assertion_status;
    private String author;
    private String avatar;
    private int bad_num;
    private int cate_id;
    private int comment_num;
    private String content;
    private String created;
    private int good_num;
    /**
     * id is a string here, while member_id and cate_id are ints.
     */
    private String id;
    private List<String> images;
    private int is_important;
    /**
     * itemType has no setter, so it reads 0 unless the source supplies it. The adapter then picks
     * the layout registered for 0.
     */
    private int itemType;
    private int member_id;
    private String name;
    private String nickname;
    private String source;
    private String source_url;
    private String title;
    private String translate;

    public int getAssertion_status() {
        return assertion_status;
    }

    /**
     * This setter and the two count setters below let a row be updated in place without rebuilding
     * the object.
     */
    public void setAssertion_status(int assertion_status) {
        this.assertion_status = assertion_status;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBad_num() {
        return bad_num;
    }

    public void setBad_num(int bad_num) {
        this.bad_num = bad_num;
    }

    public int getCate_id() {
        return cate_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public int getGood_num() {
        return good_num;
    }

    /**
     * The counts are plain ints with no lower bound, so a caller decrementing them must keep them
     * from going below zero.
     */
    public void setGood_num(int good_num) {
        this.good_num = good_num;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIs_important() {
        return is_important;
    }

    public int getItemType() {
        return itemType;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSource() {
        return source;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslate() {
        return translate;
    }
}
