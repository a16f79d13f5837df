/*
 * One message row: its author (nested avatar and nickname), content, title, created string, and
 * ids that link it to other records. is_read is an int flag rather than a boolean.
 */
package com.alteren.blockchain.bean;

public class MyMessageInfo {
    private int comment_type;
    private String content;
    private String created;
    private String id;
    private int is_read;
    private MemberBean member;
    /**
     * obj_id is a String while parent_id is an int, so comparing or joining them needs a
     * conversion first.
     */
    private String obj_id;
    private int parent_id;
    private String title;

    public int getComment_type() {
        return comment_type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public MemberBean getMember() {
        return member;
    }

    public String getObj_id() {
        return obj_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getTitle() {
        return title;
    }

    public static class MemberBean {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
