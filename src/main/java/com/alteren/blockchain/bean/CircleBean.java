/*
 * Holds one post of a list: its text, images, video and thumb, author, counts and flags, plus what
 * it shares or forwards. The adapter library's MultiItemEntity interface has the list adapter ask
 * getItemType for each row, and the value picks the row layout from circle_type, forward_type and
 * forward_info. Follow, laud and laud count have setters, so a loaded row can be updated in place
 * and redrawn.
 */
package com.alteren.blockchain.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class CircleBean implements MultiItemEntity {
    private int circle_type;
    /**
     * The nested CommentBean, ForwardContentBean, ForwardInfoBean and MemberBean are separate
     * types, and CommentBean has its own MemberBean that holds only a nickname.
     */
    private List<CommentBean> comment;
    private int comment_num;
    private String content;
    private String created;
    private List<ForwardContentBean> forward_content;
    private String forward_id;
    private ForwardInfoBean forward_info;
    private int forward_type;
    private String id;
    private List<String> images;
    private int is_follow;
    private int is_laud;
    /**
     * is_top has only a getter, and getItemType does not look at it.
     */
    private int is_top;
    private int laud_num;
    private MemberBean member;
    private int member_id;
    private String thumb;
    private String video_url;

    public int getCircle_type() {
        return circle_type;
    }

    public List<CommentBean> getComment() {
        return comment;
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

    public List<ForwardContentBean> getForward_content() {
        return forward_content;
    }

    public String getForward_id() {
        return forward_id;
    }

    public ForwardInfoBean getForward_info() {
        return forward_info;
    }

    public int getForward_type() {
        return forward_type;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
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

    public MemberBean getMember() {
        return member;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Row type for CircleAdapter: 40 an own video post (circle_type 4); 2, 3, 4 a shared news, video
     * or article (forward_type); for a forwarded post (circle_type 3) 12, 13, 14 when it carries a
     * news, video or article, 41 when it carries a video, else 1; 0 a plain post.
     */
    @Override
    public int getItemType() {
        // Checked first, so circle_type 4 gives 40 whatever forward_type and forward_info hold;
        // circle_type 4 with forward_type 3 still yields 40.
        if (circle_type == 4) {
            return 40;
        }
        // forward_type wins over circle_type 3: circle_type 3 with forward_type 2 returns 2
        // without looking at forward_info.
        switch (forward_type) {
            case 2:
            case 3:
            case 4:
                return forward_type;
        }
        // A forwarded post without forward_info falls through to 0, the plain-post row.
        if (circle_type == 3 && forward_info != null) {
            switch (forward_info.getForward_info_type()) {
                case 2:
                case 3:
                case 4:
                    // Adding 10 keeps these apart from the shared types above: forward_info_type 3
                    // gives 13, while forward_type 3 gives 3.
                    return 10 + forward_info.getForward_info_type();
            }
            // Both a null and an empty video_url fall through, so an empty string still gives 1.
            if (forward_info.getVideo_url() != null && !forward_info.getVideo_url().isEmpty()) {
                return 41;
            }
            return 1;
        }
        // Reached by every other combination, for example circle_type 0 with forward_type 0.
        return 0;
    }

    public static class CommentBean {
        private String content;
        private MemberBean member;

        public String getContent() {
            return content;
        }

        public MemberBean getMember() {
            return member;
        }

        public static class MemberBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }

    /**
     * Each entry pairs a member id and a nickname with a text, and all three have setters.
     */
    public static class ForwardContentBean {
        private String content;
        private int member_id;
        private String nickname;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Read-only; its forward_info_type and video_url decide the row type in getItemType.
     */
    public static class ForwardInfoBean {
        private String content;
        private int forward_info_type;
        private List<String> images;
        private int member_id;
        private String nickname;
        private String thumb;
        private String title;
        private String video_url;

        public String getContent() {
            return content;
        }

        public int getForward_info_type() {
            return forward_info_type;
        }

        public List<String> getImages() {
            return images;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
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

    /**
     * The post author; unlike CommentBean.MemberBean it also holds an avatar and a member id.
     */
    public static class MemberBean {
        private String avatar;
        private int member_id;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
