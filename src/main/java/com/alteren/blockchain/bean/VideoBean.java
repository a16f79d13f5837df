/*
 * Describes a video entry and implements Serializable, so a whole instance can be written with
 * Java serialization. Most fields are read-only through getters. Only is_favorite, is_laud and
 * laud_num have setters, so a screen can change those three in place after loading.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {
    private int comment_num;
    private String desc;
    private String format_time;
    /**
     * id is a String while member_id is an int.
     */
    private String id;
    private int is_favorite;
    private int is_laud;
    private int is_top;
    private int laud_num;
    private int member_id;
    private String source;
    private String source_logo;
    private String thumb;
    private String title;
    private String video_url;

    public int getComment_num() {
        return comment_num;
    }

    public String getDesc() {
        return desc;
    }

    public String getFormat_time() {
        return format_time;
    }

    public String getId() {
        return id;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    /**
     * Each setter changes only its own field. Changing is_laud leaves laud_num as it was, so a
     * caller that toggles a laud must also set the count, for example is_laud 0 to 1 together with
     * laud_num 9 to 10.
     */
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }

    public int getIs_top() {
        return is_top;
    }

    public int getLaud_num() {
        return laud_num;
    }

    public void setLaud_num(int laud_num) {
        this.laud_num = laud_num;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getSource() {
        return source;
    }

    public String getSource_logo() {
        return source_logo;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }
}
