/*
 * Holds one reply record: numeric ids, text and voice strings, a like count, a created string, two
 * member objects and an image list. Each sits behind a plain getter and setter with no checks or
 * copying. It implements Serializable, so an instance can go through Java serialization along with
 * the objects it references.
 */
package com.alteren.blockchain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialized form is tied to a computed identifier that
 * changes when fields or methods change, and copies saved from an older shape then fail to read.
 */
public class ReplyBean implements Serializable {

    private int id;
    private int coterie_id;
    private int question_id;
    private String voice;
    private int anonymous;
    private int member_id;
    private int to_member_id;
    private int parent;
    private String content;
    private int laud;
    private String created;
    /**
     * Java serialization writes member and to_member too, so when either is non-null its
     * MemberBean class must also be serializable, or writing throws NotSerializableException.
     */
    private MemberBean member;
    private MemberBean to_member;
    private int is_laud;
    /**
     * Null until setImages runs; getImages hands back this same list, so edits by a caller change
     * the bean.
     */
    private List<String> images;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCoterie_id() {
        return coterie_id;
    }

    public void setCoterie_id(int coterie_id) {
        this.coterie_id = coterie_id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public int getTo_member_id() {
        return to_member_id;
    }

    public void setTo_member_id(int to_member_id) {
        this.to_member_id = to_member_id;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLaud() {
        return laud;
    }

    public void setLaud(int laud) {
        this.laud = laud;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public MemberBean getTo_member() {
        return to_member;
    }

    public void setTo_member(MemberBean to_member) {
        this.to_member = to_member;
    }
}
