/*
 * Holds the latest comment, notice and system message, each with a content string and a created
 * string, next to an int unread count for each of the three kinds. No setters or constructors set
 * any field, so values arrive only through reflection. Until then the nested objects are null and
 * the counts are 0, so callers must null-check before reading content.
 */
package com.alteren.blockchain.bean;

public class MessageBean {
    private CommentInfoBean comment_info;
    private int comment_unread_num;
    private NoticeInfoBean notice_info;
    private int push_unread_num;
    private SystemInfoBean system_info;
    private int system_unread_num;

    public CommentInfoBean getComment_info() {
        return comment_info;
    }

    public int getComment_unread_num() {
        return comment_unread_num;
    }

    public NoticeInfoBean getNotice_info() {
        return notice_info;
    }

    public int getPush_unread_num() {
        return push_unread_num;
    }

    public SystemInfoBean getSystem_info() {
        return system_info;
    }

    public int getSystem_unread_num() {
        return system_unread_num;
    }

    /**
     * The three nested types have the same two fields but are separate classes, so one can't be
     * passed or assigned where another is expected.
     */
    public static class CommentInfoBean {
        private String content;
        private String created;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }

    public static class NoticeInfoBean {
        private String content;
        private String created;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }

    public static class SystemInfoBean {
        private String content;
        private String created;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }
}
