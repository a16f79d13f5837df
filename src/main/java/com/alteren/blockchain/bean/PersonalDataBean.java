/*
 * Pairs a list of CircleBean with one member's profile: avatar, nickname, an is_follow int, and
 * fan and follow counts.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class PersonalDataBean {
    private List<CircleBean> list;
    private MemberInfoBean member_info;

    public List<CircleBean> getList() {
        return list;
    }

    public MemberInfoBean getMember_info() {
        return member_info;
    }

    public static class MemberInfoBean {
        private String avatar;
        /**
         * fans_num and follow_num are Strings while is_follow is an int, so the counts must be
         * parsed before any arithmetic.
         */
        private String fans_num;
        private String follow_num;
        private int is_follow;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getFans_num() {
            return fans_num;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
