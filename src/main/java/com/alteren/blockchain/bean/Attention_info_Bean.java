/*
 * Holds one data object with two lists. follow_list entries carry only an avatar, and
 * follow_rec_list entries carry an avatar, a fan count, a nickname, a member id and two int
 * states. Only is_follow and selector have setters, so those two can change on an entry already in
 * the list, and everything else is read-only once filled.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Attention_info_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataBean.FollowListBean> follow_list;
        private List<DataBean.FollowRecListBean> follow_rec_list;

        public List<DataBean.FollowListBean> getFollow_list() {
            return follow_list;
        }

        public List<DataBean.FollowRecListBean> getFollow_rec_list() {
            return follow_rec_list;
        }

        public static class FollowListBean {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }

        public static class FollowRecListBean {
            private String avatar;
            /**
             * Kept as a String, so it is shown as given and needs parsing before use as a number.
             */
            private String fans_num;
            private int is_follow;
            private int member_id;
            private String nickname;
            /**
             * An int state with a setter, like is_follow; no range is checked here.
             */
            private int selector;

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

            public int getSelector() {
                return selector;
            }

            public void setSelector(int selector) {
                this.selector = selector;
            }
        }
    }
}
