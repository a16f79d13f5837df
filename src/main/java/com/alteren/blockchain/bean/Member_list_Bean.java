/*
 * Holds a list of members with avatar, follower count as a string, member_id, nickname and a
 * follow flag. is_follow is the only field with a setter, so a follow toggle updates the row in
 * place.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Member_list_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String fans_num;
        /**
         * is_follow reads 0 when absent, and any int set later is stored as is.
         */
        private int is_follow;
        private int member_id;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getFans_num() {
            return fans_num;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
